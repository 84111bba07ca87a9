/*
 * Reads all NOTIFICATION children once as DATAS, joins each one's title, body and details into a
 * three-line row, and adds the rows to a simple list adapter in reverse. A progress dialog covers
 * the read, and an empty result also raises a toast.
 */
package xyz.priridex.care_pharma.Home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.priridex.care_pharma.FCM_push.DATAS;
import xyz.priridex.care_pharma.Global_Method.Progress;
import xyz.priridex.care_pharma.R;

/**
 * The pharmacy's notices, read once from NOTIFICATION, newest first. HomeActivity finishes when it
 * opens this screen, so back opens it again.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_lay);
        setTitle("নোটিফিকেশন");

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);

        final Progress progress = new Progress(this);
        progress.show();
        FirebaseDatabase.getInstance().getReference().child("NOTIFICATION").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Rows are collected first so they can be reversed before any reaches the adapter,
                // which then takes them in one addAll.
                List<String> list = new ArrayList<>();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    DATAS data = ds.getValue(DATAS.class);
                    list.add(data.title + "\n" + data.body + "\n" + data.details);
                }
                // children come in key order, oldest first
                Collections.reverse(list);
                adapter.addAll(list);
                progress.dismiss();
                if (list.isEmpty())
                    Toast.makeText(NotificationActivity.this, "কোন তথ্য পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancel the list stays empty and no toast is shown.
                progress.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes this screen, so back from the restarted home does not come here again.
        finish();
    }
}
