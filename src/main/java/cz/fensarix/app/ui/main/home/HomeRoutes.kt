/*
 * Lists the home-area navigation destinations as singleton objects with route strings; the sealed
 * interface lets a when over them be exhaustive.
 */
package cz.fensarix.app.ui.main.home

sealed interface HomeRoutes {
    val route: String

    object Home : HomeRoutes {
        override val route = "home"
    }

    object Recipes : HomeRoutes {
        override val route = "recipes"
    }

    object Inspire : HomeRoutes {
        override val route = "inspire"
    }

    object SectionDetail : HomeRoutes {
        override val route = "sectionDetail"
    }

    object SlideDetail : HomeRoutes {
        override val route = "slideDetail"
    }

    object RecipeDetail : HomeRoutes {
        override val route = "recipeDetail"
    }


    object RecipeCategory : HomeRoutes {
        /**
         * Id and Name in braces are path arguments, so both segments must be supplied.
         */
        override val route = "recipeCategory/{Id}/{Name}"
    }
}
