/*
 * Lets the user fill in, or edit, the three lines of a photo tag and returns it to the caller as
 * an activity result. The top and middle lines are typed in. The bottom text comes from a country
 * picker, which is filled on the first tap through HttpApi.getAddress, CountriesLoadCallback and
 * onCountriesLoaded. When it is launched with an existing "lable" and "edit" mode, the fields are
 * prefilled and the results carry the original position. Every exit sets RESULT_OK and signals
 * what happened through an extra: "lable", "cancel" or "delete".
 */
package cn.fennedex.mom.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Country;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.ProvinceBean;
import cn.fennedex.mom.model.TagItem;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.view.TopBar;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class AddLableActivity extends AppBaseActivity implements View.OnClickListener{

    private TopBar topBar;
    Uri photoUri;

    private EditText topKeyInput;
    private EditText topTextInput;
    private EditText middleKeyInput;
    private EditText middleTextInput;
    private TextView bottomKeyView;
    TextView bottomTextView;

    private Button confirmButton;
    private Button deleteButton;
    private Button cancelButton;

    private OptionsPickerView<ProvinceBean> countryPicker;
    /**
     * Starts empty in process and stays empty until a load succeeds. onClick uses its emptiness to
     * decide whether to fetch or just show the picker.
     */
    ArrayList<Country> countries;
    Country selectedCountry;
    /**
     * Built in the same order as countries, so a picker index points at the matching Country.
     */
    private ArrayList<ProvinceBean> pickerItems;

    private TagItem tagItem;
    private String editMode;
    /**
     * Is -1 when the launcher gave no "position" extra. It is only sent back in edit mode.
     */
    private int position;

    /**
     * Replaces countries with the loaded list and builds one ProvinceBean per country, in the same
     * order. It then sets up the picker: title, no cycling, first row preselected, and
     * CountryPickListener. Only after that does it close the loading dialog and show the picker.
     * An empty list leaves countries empty, so the next tap on the bottom field fetches again.
     */
    void onCountriesLoaded(ListRespose<Country> result){
        countries = result.getList();
        pickerItems = new ArrayList<>();
        for (int i = 0; i < countries.size(); i++) {
            Country c = countries.get(i);
            // The country id arrives as a string and is parsed to int here. A non-numeric id
            // throws NumberFormatException and stops the whole setup.
            ProvinceBean pickerItem = new ProvinceBean(Integer.parseInt(c.getId()), c.getCountryName(), "", "");
            pickerItems.add(pickerItem);
        }

        countryPicker.setPicker(pickerItems);
        countryPicker.setTitle("所在地");
        countryPicker.setCyclic(false, false, false);
        countryPicker.setSelectOptions(0);
        countryPicker.setOnoptionsSelectListener(new CountryPickListener(this));
        dismissLoadingDialog();
        countryPicker.show();
    }

    private void loadCountries() {
        HttpApi.getAddress(context, new CountriesLoadCallback(this));
    }

    /**
     * Writes into the input views, so the views bound in initPageView must already exist when this
     * runs.
     */
    @Override
    protected void process(Bundle args) {
        photoUri = getIntent().getParcelableExtra("photo_uri");
        countryPicker = new OptionsPickerView<>(context);
        countries = new ArrayList<>();

        tagItem = (TagItem) getIntent().getSerializableExtra("lable");
        // Only the exact value "edit" turns on edit mode. A null or any other value is treated as
        // adding a new tag.
        editMode = getIntent().getStringExtra("edit");//"edit"
        position = getIntent().getIntExtra("position", -1);

        if(tagItem != null){
            topKeyInput.setText(tagItem.getTopKey());
            topTextInput.setText(tagItem.getTopText());
            middleKeyInput.setText(tagItem.getMiddleKey());
            middleTextInput.setText(tagItem.getMiddleText());
            bottomKeyView.setText(tagItem.getBottomKey());
            bottomTextView.setText(tagItem.getBottomText());
        }
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.add_lable_activity;
    }

    @Override
    protected void initPageView() {
        topBar = (TopBar) findViewById(R.id.top_bar);
        topKeyInput = (EditText) findViewById(R.id.activity_add_lable_top_key_inpt);
        topTextInput = (EditText) findViewById(R.id.activity_add_lable_top_text_inpt);
        middleKeyInput = (EditText) findViewById(R.id.activity_add_lable_middle_key_inpt);
        middleTextInput = (EditText) findViewById(R.id.activity_add_lable_middle_text_inpt);
        bottomKeyView = (TextView) findViewById(R.id.activity_add_lable_bottom_key_inpt);
        bottomTextView = (TextView) findViewById(R.id.activity_add_lable_bottom_text_inpt);
        confirmButton = (Button) findViewById(R.id.activity_add_lable_confirm_button);
        deleteButton = (Button) findViewById(R.id.activity_add_lable_delete_button);
        cancelButton = (Button) findViewById(R.id.activity_add_lable_cancel_button);
    }

    @Override
    protected void initPageViewListener() {
        bottomTextView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        topBar.setOnTopBarClickListener(new AddLableTopBarListener(this));
    }

    /**
     * Always builds a fresh TagItem from the current fields, replacing any item passed in. Each
     * line's flag depends only on its trimmed text part, not on its key. For example, top key
     * "Brand" with an empty top text gives setTop(false), so a key alone never shows a line.
     */
    private void collectTagItem() {
        String topKeyInputText = topKeyInput.getText().toString().trim();
        String topTextInputText = topTextInput.getText().toString().trim();
        String middleKeyInputText = middleKeyInput.getText().toString().trim();
        String middleTextInputText = middleTextInput.getText().toString().trim();
        String bottomKeyInputText = bottomKeyView.getText().toString().trim();
        String bottomTextInputText = bottomTextView.getText().toString().trim();

        tagItem = new TagItem();
        tagItem.setTopKey(topKeyInputText);
        tagItem.setTopText(topTextInputText);
        if(TextUtils.isEmpty(topTextInputText)) {
            tagItem.setTop(false);
        }else{
            tagItem.setTop(true);
        }
        tagItem.setMiddleKey(middleKeyInputText);
        tagItem.setMiddleText(middleTextInputText);
        if(TextUtils.isEmpty(middleTextInputText)) {
            tagItem.setMiddle(false);
        }else {
            tagItem.setMiddle(true);
        }
        tagItem.setBottomKey(bottomKeyInputText);
        tagItem.setBottomText(bottomTextInputText);
        if(TextUtils.isEmpty(bottomTextInputText)) {
            tagItem.setBottom(false);
        }else {
            tagItem.setBottom(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_add_lable_bottom_text_inpt:
                // The first tap fetches the countries and shows the picker from onCountriesLoaded.
                // Later taps reuse the picker that is already filled.
                if(countries.size() == 0) {
                    loadCountries();
                }else {
                    countryPicker.show();
                }
                break;
            case R.id.activity_add_lable_confirm_button:
                collectTagItem();
                Intent intent = new Intent();
                intent.putExtra("lable", tagItem);
                // Position and the "edit" marker go back only in edit mode. Without them, the
                // caller takes "lable" as a new tag.
                if("edit".equals(editMode)){
                    intent.putExtra("position", position);
                    intent.putExtra("edit", "edit");
                }
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // Cancel still reports RESULT_OK. The caller tells it apart from other results by the
            // "cancel" extra.
            case R.id.activity_add_lable_cancel_button:
                intent = new Intent();
                intent.putExtra("cancel", "cancel");
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.activity_add_lable_delete_button:
                // In add mode there is no stored position to remove, so delete falls back to the
                // same result as cancel.
                if("edit".equals(editMode)){
                    intent = new Intent();
                    intent.putExtra("delete", "delete");
                    intent.putExtra("position", position);
                    this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    intent = new Intent();
                    intent.putExtra("cancel", "cancel");
                    this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
