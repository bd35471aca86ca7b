/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of contacts, schools, classes and groups, friends and their requests, chat sessions and official accounts.
 */
package ucux.server;

final class ContactApi {

    private ContactApi() {
    }

    static void register(StandInApiServer s) {
    }
}
