/*
 * View callback that receives a freshly loaded list of ads to render.
 */
package ucux.frame.manager.ad;

import java.util.List;

import ucux.entity.common.AD;

public interface ADPresenterView {
    void renderNewAdList(List<AD> adList);
}
