/*
 * Builds the app's whole learning catalogue from one bundled JSON asset plus cards generated in
 * code, and exposes it as an immutable ContentPack. The companion's load reads the asset once,
 * turns each positional JSON row into a LearningCard, cuts card lists into leveled LessonSpecs,
 * parses stories, derives multiple-choice Questions from the same cards, and checks sizes and id
 * uniqueness before returning. Callers then query lessons through lessonsFor and lesson.
 */
package com.dorviren.kidslearning

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import kotlin.random.Random

/**
 * The constructor is private, so every instance comes from load and has already passed its size
 * and unique-id checks.
 */
class ContentPack private constructor(
    val version: Int,
    val lessons: List<LessonSpec>,
    val stories: List<StorySpec>,
    val questions: List<Question>,
    val vocabulary: List<LearningCard>,
    val consonants: List<LearningCard>,
    val shapes: List<LearningCard>
) {
    /**
     * Level is a ceiling, not an exact match: maximumLevel 2 returns both level 1 and level 2
     * lessons, in the order load added them.
     */
    fun lessonsFor(subject: Subject, maximumLevel: Int): List<LessonSpec> =
        lessons.filter { it.subject == subject && it.level <= maximumLevel }

    /**
     * Returns null for an unknown id; load rejects duplicate ids, so at most one lesson can match.
     */
    fun lesson(id: String): LessonSpec? = lessons.firstOrNull { it.id == id }

    companion object {
        fun load(context: Context): ContentPack {
            // Reading the asset or parsing its text throws instead of returning a partial pack.
            val json = JSONObject(context.assets.open("content/v1.json").bufferedReader().use { it.readText() })

            // Each named key must hold an array of arrays, and the card builders below read their
            // columns by position.
            fun rows(name: String): List<JSONArray> {
                val array = json.getJSONArray(name)
                return (0 until array.length()).map { array.getJSONArray(it) }
            }

            fun split(
                list: MutableList<LessonSpec>,
                subject: Subject,
                idPrefix: String,
                title: String,
                cards: List<LearningCard>,
                size: Int,
                level: Int
            ) {
                // Each chunk becomes one lesson with a zero-based id suffix and a one-based title
                // number, so 33 consonants in chunks of 5 give consonants-0 to consonants-6, and
                // the last one holds 3 cards.
                cards.chunked(size).forEachIndexed { index, group ->
                    list += LessonSpec("$idPrefix-$index", subject, "$title ${index + 1}", level, group)
                }
            }

            val consonants = rows("consonants").mapIndexed { index, row ->
                LearningCard("my-$index", row.getString(0), row.getString(1), "🌈")
            }
            val vowels = rows("vowels").mapIndexed { index, row ->
                LearningCard("vowel-$index", row.getString(0), row.getString(1), "✨")
            }
            val myanmarWords = rows("myanmarWords").mapIndexed { index, row ->
                LearningCard("word-$index", row.getString(0), row.getString(2), row.getString(1))
            }
            // Columns 1 and 3 are joined into the explanation, and column 2 is the picture.
            val englishVocabulary = rows("englishVocabulary").mapIndexed { index, row ->
                LearningCard("en-$index", row.getString(0), "${row.getString(1)} · ${row.getString(3)}", row.getString(2))
            }
            val phrases = rows("englishBasics").mapIndexed { index, row ->
                LearningCard("phrase-$index", row.getString(0), row.getString(1), row.getString(2))
            }
            val shapes = rows("colorsAndShapes").mapIndexed { index, row ->
                LearningCard("shape-$index", row.getString(0), "${row.getString(1)} · ${row.getString(3)}", row.getString(2))
            }
            val alphabet = ('A'..'Z').mapIndexed { index, letter ->
                LearningCard("alpha-$index", "$letter  ${letter.lowercaseChar()}", "English letter $letter", "🔤")
            }
            val days = listOf(
                "Monday" to "တနင်္လာ",
                "Tuesday" to "အင်္ဂါ",
                "Wednesday" to "ဗုဒ္ဓဟူး",
                "Thursday" to "ကြာသပတေး",
                "Friday" to "သောကြာ",
                "Saturday" to "စနေ",
                "Sunday" to "တနင်္ဂနွေ"
            ).mapIndexed { index, (day, myanmar) -> LearningCard("day-$index", day, myanmar, "📅") }
            val englishNumbers = listOf(
                "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"
            ).mapIndexed { index, word -> LearningCard("english-number-${index + 1}", "${index + 1}", word, "🔢") }

            val lessons = mutableListOf<LessonSpec>()
            split(lessons, Subject.MYANMAR, "consonants", "ဗျည်းအက္ခရာ", consonants, 5, 1)
            split(lessons, Subject.MYANMAR, "vowels", "ဗျည်းနှင့် သရတွဲဖတ်မယ်", vowels, 6, 2)
            split(lessons, Subject.MYANMAR, "mywords", "မြန်မာစကားလုံး", myanmarWords, 7, 2)
            split(lessons, Subject.ENGLISH, "alphabet", "Alphabet A–Z", alphabet, 5, 1)
            split(lessons, Subject.ENGLISH, "vocabulary", "English Words", englishVocabulary, 8, 2)
            lessons += LessonSpec("basic-english", Subject.ENGLISH, "Basic English", 2, phrases)
            lessons += LessonSpec("english-days", Subject.ENGLISH, "Days of the Week", 2, days)
            lessons += LessonSpec("english-numbers", Subject.ENGLISH, "Numbers 1–10", 1, englishNumbers)
            split(lessons, Subject.SHAPES, "colors", "Colors & Shapes", shapes, 5, 1)

            val numbers = (0..100).map { number ->
                // Myanmar digits start at U+1040
                val myanmarNumber = number.toString().map { ('၀' + it.digitToInt()).toChar() }.joinToString("")
                // Only 1 to 10 get one apple per unit, so 3 shows three apples, while 0 and
                // anything above 10 get the generic icon.
                val visual = if (number in 1..10) List(number) { "🍎" }.joinToString(" ") else "🔢"
                LearningCard("number-$number", "$number", myanmarNumber + " · ရေတွက်မယ်", visual)
            }
            // The index equals the number, so take(11) covers 0 to 10 and subList(51, 101) covers
            // 51 to 100.
            lessons += LessonSpec("count-0-10", Subject.MATH, "ကိန်းဂဏန်း ၀ မှ ၁၀", 1, numbers.take(11))
            lessons += LessonSpec("count-11-20", Subject.MATH, "ကိန်းဂဏန်း ၁၁ မှ ၂၀", 2, numbers.subList(11, 21))
            lessons += LessonSpec("count-21-50", Subject.MATH, "ကိန်းဂဏန်း ၂၁ မှ ၅၀", 2, numbers.subList(21, 51))
            lessons += LessonSpec("count-51-100", Subject.MATH, "ကိန်းဂဏန်း ၅၁ မှ ၁၀၀", 3, numbers.subList(51, 101))

            val additions = (1..10).map { LearningCard("addition-$it", "$it + $it = ${it * 2}", "ပေါင်းခြင်း လေ့ကျင့်မယ်", "➕") }
            lessons += LessonSpec("math-add", Subject.MATH, "ပေါင်းခြင်း", 1, additions)
            val subtractions = (1..10).map { LearningCard("subtract-$it", "${it * 2} − $it = $it", "နုတ်ခြင်း လေ့ကျင့်မယ်", "➖") }
            lessons += LessonSpec("math-subtract", Subject.MATH, "နုတ်ခြင်း", 2, subtractions)
            val groups = (1..8).map { LearningCard("groups-$it", "2 × $it = ${it * 2}", "${it * 2} ÷ 2 = $it", "🍎") }
            lessons += LessonSpec("math-groups", Subject.MATH, "မြှောက်/စား အုပ်စုများ", 3, groups)
            val comparisons = (1..8).map { LearningCard("compare-$it", "$it < ${it + 1}", "$it ထက် ${it + 1} က ပိုများသည်", "🍎") }
            lessons += LessonSpec("math-compare", Subject.MATH, "ကြီး/ငယ် · များ/နည်း", 1, comparisons)

            // Every story needs id, title, theme, a pages array and a discussion object with
            // question and answer, or getString and getJSONObject throw.
            val stories = json.getJSONArray("stories").let { array ->
                (0 until array.length()).map { index ->
                    val story = array.getJSONObject(index)
                    val pages = story.getJSONArray("pages")
                    StorySpec(
                        story.getString("id"),
                        story.getString("title"),
                        story.getString("theme"),
                        (0 until pages.length()).map { pages.getString(it) },
                        story.getJSONObject("discussion").getString("question"),
                        story.getJSONObject("discussion").getString("answer")
                    )
                }
            }

            val questions = mutableListOf<Question>()
            consonants.forEachIndexed { index, card ->
                val options = ((1..3).map { consonants[(index + it) % consonants.size].text } + card.text).shuffled(Random(42 + index))
                questions += Question("my-$index", "ဤအက္ခရာကို ရွေးပါ — ${card.explanation}", "🔤", options, card.text, 1)
            }
            alphabet.forEachIndexed { index, card ->
                val answer = 'a' + index
                // The distractors wrap past z, so index 24 offers z, a and b alongside y.
                val options = (1..3).map { ('a' + ((index + it) % 26)).toString() } + answer.toString()
                questions += Question("alphabet-$index", "${'A' + index} ရဲ့ စာလုံးအသေးကို ရွေးပါ", "🔡", options.shuffled(Random(99 + index)), answer.toString(), 1)
            }
            englishVocabulary.forEachIndexed { index, card ->
                val options = (1..3).map { englishVocabulary[(it * 7 + index) % englishVocabulary.size].text } + card.text
                if (options.distinct().size == 4) questions += Question("picture-$index", "ပုံနှင့်ကိုက်သော စကားလုံးကို ရွေးပါ", card.picture, options.distinct().shuffled(Random(120 + index)), card.text, 2)
            }
            // The prompt uses only the first part of the explanation, before " · ".
            shapes.forEachIndexed { index, card ->
                questions += Question("shape-$index", "${card.explanation.substringBefore(" · ")} နဲ့ ကိုက်ညီတာ ဘာလဲ", card.picture, ((1..3).map { shapes[(index + it) % shapes.size].text } + card.text).shuffled(Random(250 + index)), card.text, 1)
            }
            for (left in 0..20) {
                // When left is 11, right is 2 and sum is 13, giving options 13 to 16. The answer
                // is always the lowest value before shuffling.
                val right = left % 9
                val sum = left + right
                questions += Question("sum-$left", "$left + $right = ?", "🍎", (0..3).map { "${sum + it}" }.shuffled(Random(301 + left)), "$sum", 2)
            }
            for (total in 1..20) {
                // Integer division gives the answer. For a total of 7, take is 3, the prompt is 7
                // − 4, and the options run from 3 to 6.
                val take = total / 2
                questions += Question("sub-$total", "$total − ${total - take} = ?", "🧮", (0..3).map { "${take + it}" }.shuffled(Random(700 + total)), "$take", 2)
            }

            // The consonant count must be exactly 33 and the other counts are minimums. Any
            // failure throws IllegalStateException, so the app never holds an undersized pack.
            check(consonants.size == 33 && englishVocabulary.size >= 50 && shapes.size >= 20 && stories.size >= 5 && questions.size >= 50)
            // This keeps lesson(id) unambiguous and catches clashes between hand-written ids and
            // the ids that split generates.
            check(lessons.map { it.id }.distinct().size == lessons.size)
            // The version comes from the contentVersion key, not the asset path. Only English
            // vocabulary, consonants and shapes are kept as separate card lists; the rest survive
            // only inside lessons.
            return ContentPack(json.getInt("contentVersion"), lessons, stories, questions, englishVocabulary, consonants, shapes)
        }
    }
}
