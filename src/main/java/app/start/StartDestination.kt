/*
 * Has exactly two values, so a when expression over it needs no else branch.
 */
package app.start

/**
 * Where the app goes from the start page, and (as StartEvent) the main screen's request to go to
 * login.
 */
enum class StartDestination {
    LOGIN,
    MAIN
}
