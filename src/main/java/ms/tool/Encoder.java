package ms.tool;

/** Base of the app's encoder helpers (ucux.frame.manager.Encoder adds url encoding). */
public class Encoder {
}
