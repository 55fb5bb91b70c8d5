/*
 * Route path strings for the main module's login and user destinations.
 */
package constants

interface Router {
    companion object {

        //主模块路由
        const val login = "main/ui.login"
        const val user = "main/user"

    }
}
