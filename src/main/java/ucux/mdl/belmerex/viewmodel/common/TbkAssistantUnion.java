package ucux.mdl.belmerex.viewmodel.common;

import java.util.List;

/**
 * The textbook assistants of a grade and subject: the default one and the others.
 */
public class TbkAssistantUnion {
    public TbkAssistantBriefVM Default;
    public List<TbkAssistantBriefVM> Others;
}
