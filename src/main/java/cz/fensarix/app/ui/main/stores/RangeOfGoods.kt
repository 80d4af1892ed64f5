/*
 * Pairs each store section with an Android string resource for its label and a drawable resource
 * for its icon, so one enum constant carries both values needed to show a section.
 */
package cz.fensarix.app.ui.main.stores

import cz.fensarix.app.R

/**
 * Both properties hold raw resource IDs, not text or images, so they must be resolved through
 * resources before display.
 */
enum class RangeOfGoods(val label: Int, val icon: Int) {
    Women(label = R.string.section_women, icon = R.drawable.ic_dress),
    WomenUnderwear(label = R.string.section_underwear, icon = R.drawable.ic_bra),
    Men(label = R.string.section_men, icon = R.drawable.ic_gentleman_hat),
    Kids(label = R.string.section_kids, icon = R.drawable.ic_kids_clothes),
    Cafe(label = R.string.section_cafe, icon = R.drawable.ic_cup_of_coffee),
    /**
     * Kept separate from Cafe, with its own label and icon.
     */
    CoffeeToGo(label = R.string.section_coffee2go, icon = R.drawable.ic_coffee),
    DryFood(label = R.string.section_dry_food, icon = R.drawable.ic_pasta),
    FrozenFood(label = R.string.section_frozen_food, icon = R.drawable.ic_icecream),
    Bakery(label = R.string.section_bakery, icon = R.drawable.ic_bagette),
    Households(label = R.string.section_households, icon = R.drawable.ic_pot),
    Cosmetics(label = R.string.section_cosmetics, icon = R.drawable.ic_cosmetics),
}
