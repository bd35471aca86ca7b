/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of queued push commands and the OSS config and objects.
 */
package ucux.server;

final class PushApi {

    private PushApi() {
    }

    static void register(StandInApiServer s) {
    }
}
