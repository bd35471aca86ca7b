package ms.tool;

public final class R {
}
