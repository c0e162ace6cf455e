package menu

/** Called when a menu closes and before a submenu opens. */
interface MenuCallback {
    fun closeMenu(menu: MenuModel, allMenusAreClosing: Boolean)
    fun onPrepareMenu(menu: MenuModel): Boolean
}

/** A menu that can be closed; a top-level menu is its own root. */
open class MenuModel {
    @JvmField var isOpen = true

    open fun getRootMenu(): MenuModel = this

    /**
     * Only isOpen changes here; allMenusAreClosing is accepted and not read.
     */
    fun close(allMenusAreClosing: Boolean) {
        isOpen = false
    }
}

/** A submenu of [parentMenu], opened from [menuItem]; its root is the parent's root. */
class SubMenuModel(@JvmField val parentMenu: MenuModel, @JvmField val menuItem: Any) : MenuModel() {
    /**
     * Walks up through every parent, so a submenu at any depth reports the top-level menu.
     */
    override fun getRootMenu(): MenuModel = parentMenu.getRootMenu()
}
