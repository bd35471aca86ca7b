/*
 * Syncs all external scenes and plugins and waits for the result before returning.
 */
package ucux.app.push2.cmd;

import ucux.app.push2.SingleCommand;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.BasePushMsg;
import ucux.frame.biz.PluginBiz;

/**
 * 同步外部插件
 *<p/>
 */
public class GetExtPlugins extends SingleCommand {

    public GetExtPlugins(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    /**
     * toBlocking waits for the first item or for completion. An error is rethrown, so executeCmd
     * records a failure, and an empty stream yields null without error.
     */
    @Override
    public void execute() throws Exception {
        //同步所有外部插件
        PluginBiz.syncAllSceneAndPlugins()
                .compose(new ApiScheduler<>())
                .toBlocking().firstOrDefault(null);
    }
}
