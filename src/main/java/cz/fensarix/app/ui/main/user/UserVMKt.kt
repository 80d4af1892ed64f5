package cz.fensarix.app.ui.main.user
