package com.obbedex.app.ui.activities;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Older job post screen, replaced by JobNewPostActivity. Nothing starts it; it keeps only the
 * fields and handlers its checked-in binding refers to, and the handlers do nothing.
 */
public class JobPostActivity extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbar;
    ImageView cover;
    Toolbar toolbar;
    TextView input_task_category;
    TextView input_task_subcategory;
    TextView input_task_location;
    TextView input_task_title;
    TextView input_task_desc;
    TextView input_task_note;
    TextView input_task_type;
    TextView input_task_pay;
    TextView input_task_date;
    TextView input_task_time;
    CardView input_layout_date;
    CardView input_layout_time;
    CardView input_layout_category;
    CardView input_layout_subcategory;

    public void onTaskCategoryClicked() {
    }

    public void onTaskSubCategoryCliked() {
    }

    public void onLocationCardClicked() {
    }

    public void onTypeCardClicked() {
    }

    public void onDateClicked() {
    }

    public void onTimeClicked() {
    }

    public void onPayClicked() {
    }

    public void onRequestButtonClicked() {
    }
}
