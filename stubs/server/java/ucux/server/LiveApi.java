/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of live courses: tags, lists, details, sections, orders, live publishing and cameras.
 */
package ucux.server;

final class LiveApi {

    private LiveApi() {
    }

    static void register(StandInApiServer s) {
    }
}
