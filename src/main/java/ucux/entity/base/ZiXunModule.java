package ucux.entity.base;

/**
 * One news (资讯) module the server offers; no caller reads its fields yet.
 */
public class ZiXunModule {
}
