package ucux.mdl.belmerex.viewmodel.common

/**
 * The textbook assistants of a grade and subject: the default one and the others.
 */
class TbkAssistantUnion {
    var Default: TbkAssistantBriefVM? = null
    var Others: List<TbkAssistantBriefVM>? = null
}
