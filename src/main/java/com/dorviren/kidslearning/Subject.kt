/*
 * Lists the learning sections, each pairing a display title with a short text or emoji icon;
 * declaration order sets each entry's ordinal.
 */
package com.dorviren.kidslearning

enum class Subject(val title: String, val icon: String) {
    MYANMAR("မြန်မာစာလေ့လာမယ်", "က"),
    ENGLISH("English လေ့လာမယ်", "ABC"),
    MATH("သင်္ချာတွက်မယ်", "123"),
    SHAPES("အရောင်နဲ့ ပုံသဏ္ဍာန်", "🎨"),
    LISTENING("အသံနားထောင်ပြီး ဖြေမယ်", "🔊"),
    GAMES("ဉာဏ်စမ်းဂိမ်း", "🧩"),
    STORIES("ပုံပြင်ဖတ်မယ်", "📖"),
    ACHIEVEMENTS("ဆုတံဆိပ်များ", "🏅")
}
