package menuview

import menu.MenuCallback
import menu.MenuModel

/** Holds an action menu and the callback its submenus report to. */
class ActionMenuHost(@JvmField val menu: MenuModel?, @JvmField val callback: MenuCallback?)

/** Told which page of a menu view is selected. */
interface MenuViewCallback {
    /**
     * position is the index of the page that became selected.
     */
    fun onPageSelected(position: Int)
}
