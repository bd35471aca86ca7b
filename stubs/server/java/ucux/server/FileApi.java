/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of the file cabinet, sub-apps, home tab settings and shared web pages.
 */
package ucux.server;

final class FileApi {

    private FileApi() {
    }

    static void register(StandInApiServer s) {
    }
}
