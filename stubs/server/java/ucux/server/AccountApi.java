/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of sign-in variants, registration, passwords, the user's own data, regions, menus and uploads (the entrance, me and system screens).
 */
package ucux.server;

final class AccountApi {

    private AccountApi() {
    }

    static void register(StandInApiServer s) {
    }
}
