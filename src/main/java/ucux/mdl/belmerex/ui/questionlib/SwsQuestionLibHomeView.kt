package ucux.mdl.belmerex.ui.questionlib

import ucux.mdl.belmerex.ui.questionlib.tbkassistant.TbkAssistantGridFragmentInteraction
import ucux.mdl.belmerex.ui.share.gradesubject.union.GradeSubjectUnionInteraction
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeContentFragmentInteraction

/**
 * The question-bank home: it picks grade and subject, and hosts the textbook-assistant grid and
 * the knowledge-point list.
 */
interface SwsQuestionLibHomeView : GradeSubjectUnionInteraction, TbkAssistantGridFragmentInteraction, KnowledgeContentFragmentInteraction
