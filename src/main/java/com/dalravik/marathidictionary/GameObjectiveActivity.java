/*
 * A four-option quiz. onCreate wires the four buttons to checkAnswer and asks the first question;
 * checkAnswer scores the pick and calls nextQuestion. The correct text is held in answer and
 * compared with the clicked button's label, so both must be built the same way. Scores persist as
 * text in TLStorage. The fields are public so that GameFillActivity can override nextQuestion with
 * the same views and random source.
 */
package com.dalravik.marathidictionary;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.DBTableWord;
import com.dalravik.marathidictionary.utility.TLHelper;
import com.dalravik.marathidictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Random;

/**
 * Word quiz. Type "hi" asks a word's Marathi meaning and offers four English words; type "eng"
 * asks the English word and offers four meanings. A right pick adds 1 to correct and 10 to
 * points, a wrong one adds 1 to incorrect and shows the right answer; then the next question
 * comes.
 */
public class GameObjectiveActivity extends AppCompatActivity {

    public DBHelper db;
    public TLStorage sto;
    public TLHelper hlp;
    /**
     * Taken from the "type" extra: only "hi" in any case gives the Marathi-to-English direction,
     * and every other value gives English-to-Marathi.
     */
    public String type;
    public String answer;
    public TextView txtQuestion;
    public TextView txtHint;
    public Button[] options;
    public Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        db = new DBHelper(this);
        sto = new TLStorage(this);
        hlp = new TLHelper(this);
        type = getIntent().getStringExtra("type");

        txtQuestion = findViewById(R.id.txtQuestion);
        txtHint = findViewById(R.id.txtHint);
        options = new Button[]{findViewById(R.id.btnOption1), findViewById(R.id.btnOption2),
                findViewById(R.id.btnOption3), findViewById(R.id.btnOption4)};
        for (Button option : options) {
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button label is the pick, so it has to equal answer character for
                    // character.
                    checkAnswer(((Button) view).getText().toString());
                }
            });
        }
        nextQuestion();
    }

    /**
     * Four different random words with a meaning are the options; one of them is asked.
     */
    public void nextQuestion() {
        ArrayList<DBTableWord> words = db.selectWords("SELECT * FROM hdd WHERE ar != '' ORDER BY RANDOM() LIMIT 4");
        // The asked word is one of the four rows fetched, so its own text is always among the
        // options. The query must return four rows, one per button.
        DBTableWord word = words.get(random.nextInt(words.size()));
        boolean marathi = type.equalsIgnoreCase("hi");

        txtQuestion.setText(marathi ? word.ar : TLHelper.capitalize(word.en));
        txtHint.setText(marathi ? "Pick the English word" : "Pick the Marathi meaning");
        // Capitalized exactly as the option labels below, so the equals in checkAnswer can match.
        answer = marathi ? TLHelper.capitalize(word.en) : word.ar;
        for (int i = 0; i < options.length; i++) {
            options[i].setText(marathi ? TLHelper.capitalize(words.get(i).en) : words.get(i).ar);
        }
    }

    public void checkAnswer(String picked) {
        if (picked.equals(answer)) {
            addScore("correct", 1);
            addScore("points", 10);
        } else {
            addScore("incorrect", 1);
            hlp.showToast("Right answer: " + answer);
        }
        nextQuestion();
    }

    /**
     * Scores are stored as text; an empty one counts as 0.
     */
    private void addScore(String key, int add) {
        String value = sto.getValueString(key);
        // A stored "10" plus 10 is saved as "20"; a key never written reads empty and starts from
        // 0.
        sto.setValueString(key, (value.isEmpty() ? 0 : Integer.parseInt(value)) + add + "");
    }
}
