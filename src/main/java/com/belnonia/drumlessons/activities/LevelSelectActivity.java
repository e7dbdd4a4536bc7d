/*
 * Builds the lesson list from numbered JSON assets and opens the tapped lesson in game mode.
 * onCreate reads lessons/1.json up to lessons/N.json, where N is the number of entries in the
 * assets' lessons folder, so those files must be numbered from 1 with no gaps. Each file adds one
 * Lesson and one row label in the same loop, so a row's position is also its index in lessons.
 */
package com.belnonia.drumlessons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.drumlessons.R;
import com.drumkit.app.helpers.DataHelper;
import com.drumkit.app.model.Lesson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/** Lists the lessons of assets/lessons; a tap plays the lesson in DrumActivity's game mode. */
public class LevelSelectActivity extends AppCompatActivity {
    public final ArrayList<Lesson> lessons = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_select);
        ArrayList<String> names = new ArrayList<>();
        try {
            // With three entries in assets/lessons this reads 1.json, 2.json and 3.json; a missing
            // or badly formed file ends the screen with an IllegalStateException.
            for (int i = 1; i <= getAssets().list("lessons").length; i++) {
                JSONObject json = new JSONObject(DataHelper.readAsset(this, "lessons/" + i + ".json"));
                lessons.add(new Lesson(json.getLong("id"), json.getString("name"), json.getLong("drumkit"), false));
                // Rows read "1. " plus the lesson name, numbered by file rather than by the id
                // inside it.
                names.add(i + ". " + json.getString("name"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        ListView list = findViewById(R.id.lvLessons);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the lesson from 1.json, since lessons and names were filled
                // together.
                Lesson lesson = lessons.get(position);
                Intent intent = new Intent(LevelSelectActivity.this, DrumActivity.class);
                // Passes the lesson id and its kit id as extras, with gameMode set to true.
                intent.putExtra("gameMode", true);
                intent.putExtra("levelId", lesson.id);
                intent.putExtra("drumkitId", lesson.drumkit);
                startActivity(intent);
            }
        });
    }
}
