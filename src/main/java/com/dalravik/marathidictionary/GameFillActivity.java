/*
 * Gives the base quiz a fill-in-the-blank question. onCreate, the option clicks and the scoring
 * stay in GameObjectiveActivity, which calls this nextQuestion at start and after every pick.
 */
package com.dalravik.marathidictionary;

import com.dalravik.marathidictionary.utility.DBTableWord;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fill-in-the-blank: an English word with one letter shown as "_", its meaning as the hint, and
 * four letters to pick from, one of them the missing one. Scored as GameObjectiveActivity.
 */
public class GameFillActivity extends GameObjectiveActivity {

    @Override
    public void nextQuestion() {
        DBTableWord word = db.selectWords("SELECT * FROM hdd WHERE ar != '' AND length(en) > 2 ORDER BY RANDOM() LIMIT 1").get(0);
        String en = word.en.toLowerCase();
        // Any position can be blanked, the first and last included; for "apple" and blank 2 the
        // question is "ap_le" and the answer "p". The length check in the query keeps at least
        // three letters.
        int blank = random.nextInt(en.length());
        answer = String.valueOf(en.charAt(blank));

        txtQuestion.setText(en.substring(0, blank) + "_" + en.substring(blank + 1));
        txtHint.setText(word.ar);

        ArrayList<String> letters = new ArrayList<>();
        letters.add(answer);
        // The answer goes in first and each random letter is added only when it is not yet
        // present, so the four options are distinct and exactly one is right.
        while (letters.size() < options.length) {
            String letter = String.valueOf((char) ('a' + random.nextInt(26)));
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        Collections.shuffle(letters, random);
        for (int i = 0; i < options.length; i++) {
            options[i].setText(letters.get(i));
        }
    }
}
