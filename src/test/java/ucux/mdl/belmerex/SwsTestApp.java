package ucux.mdl.belmerex;

import java.lang.reflect.Proxy;

import ucux.frame.FrameApp;
import ucux.frame.delegate.IUxDelegate;
import ucux.frame.delegate.IUxLiveDelegate;
import ucux.lib.config.PFConfigs;

/**
 * The frame the teaching-resource screens and API run in, while the app's own App class is not in
 * the build: flavour settings answer empty values; the app delegates are not there.
 */
public class SwsTestApp extends FrameApp {

    private final PFConfigs pfConfigs = (PFConfigs) Proxy.newProxyInstance(PFConfigs.class.getClassLoader(),
            new Class[]{PFConfigs.class}, (proxy, method, args) -> {
                Class<?> t = method.getReturnType();
                if (t == String.class) return "";
                if (t == boolean.class) return false;
                if (t == int.class) return 0;
                if (t == long.class) return 0L;
                return null;
            });

    @Override
    public PFConfigs getPfConfigs() {
        return pfConfigs;
    }

    @Override
    public IUxDelegate getUxDelegate() {
        throw new UnsupportedOperationException("no app delegate in this test");
    }

    @Override
    public IUxLiveDelegate getUxLiveDelegate() {
        throw new UnsupportedOperationException("no live delegate in this test");
    }

    @Override
    public int getDefaultShareIcon() {
        return 0;
    }
}
