/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of notices and homework, class space, circles and albums.
 */
package ucux.server;

final class InfoApi {

    private InfoApi() {
    }

    static void register(StandInApiServer s) {
    }
}
