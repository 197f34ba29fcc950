/*
 * Nested immutable data classes describe a word lookup result: a status code plus an optional
 * dictionary holding base word info (pronunciations, meanings, inflected forms) and Collins
 * entries with examples. The outer containers and the lists in Dict, BaseInfo and Exchange are
 * nullable, so readers must null-check them before descending. Symbol, Part, Entry and Example
 * fields are non-null.
 */
package com.sylario.tutuenglish.data.practice

/**
 * message can be null whatever the status value, so every read of the dictionary starts with a
 * null check.
 */
data class Translation(
    val message: Dict?,
    val status: Int
) {
    data class Dict(
        val baesInfo: BaseInfo?,
        val collins: List<Collins>?
    )

    /**
     * word_name is always present, while exchange and symbols may each be missing.
     */
    data class BaseInfo(
        val word_name: String,
        val exchange: Exchange?,
        val symbols: List<Symbol>?
    ) {

        // 简明释义
        data class Symbol(
            val ph_en: String,
            val ph_am: String,
            val ph_en_mp3: String,
            val ph_am_mp3: String,
            val ph_tts_mp3: String,
            val parts: List<Part>
        ) {
            /**
             * Each Part pairs one part label with its list of meanings.
             */
            data class Part(
                val part: String,
                val means: List<String>
            )
        }

        // 单词变形
        data class Exchange(
            val word_pl: List<String>?,
            val word_past: List<String>?,
            val word_done: List<String>?,
            val word_ing: List<String>?,
            val word_third: List<String>?,
            val word_er: List<String>?,
            val word_est: List<String>?,
            val word_prep: List<String>?,
            val word_adv: List<String>?,
            val word_verb: List<String>?,
            val word_noun: List<String>?,
            val word_adj: List<String>?,
            val word_conn: List<String>?
        )
    }

    data class Collins(
        val entry: List<Entry>
    ) {

        /**
         * Each Entry holds one part-of-speech label, a translation, a definition and a non-null
         * list of examples.
         */
        data class Entry(
            val posp: String,
            val tran: String,
            val def: String,
            val example: List<Example>
        ) {

            data class Example(
                val ex: String,
                val tran: String,
                val tts_mp3: String
            )
        }
    }

    data class Sentence(
        val Network_en: String,
        val Network_cn: String,
        val tts_mp3: String
    )
}
