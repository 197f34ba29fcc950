package com.sylario.tutuenglish.view.practice.manMachineDialogue

/**
 * 人机对话中每一节的状态信息
 */
data class ManMachineDialogueItemData(val id: String, var open: Boolean, var score: Int, var path: String)
