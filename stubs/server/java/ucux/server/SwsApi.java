/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of teaching resources: subjects, grades, knowledge, materials, questions, packages and courses.
 */
package ucux.server;

final class SwsApi {

    private SwsApi() {
    }

    static void register(StandInApiServer s) {
    }
}
