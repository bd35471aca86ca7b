package ucux.app.push2;

/**
 * A command built from the server's push messages; the push executors run each one once.
 */
public interface PushCommand {

    /**
     * Runs the command; failures are handled inside, so the executor's queue keeps going.
     */
    void executeCmd();
}
