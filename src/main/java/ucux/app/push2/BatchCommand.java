package ucux.app.push2;

/**
 * Base for push commands that handle all pending local push messages of one kind at once; the
 * subclass reads and marks the messages itself.
 */
public abstract class BatchCommand implements PushCommand {

    public BatchCommand() {
    }

    @Override
    public void executeCmd() {
        try {
            execute();//子类走实际业务处理
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass work; an exception it throws is only logged.
     */
    public abstract void execute() throws Exception;
}
