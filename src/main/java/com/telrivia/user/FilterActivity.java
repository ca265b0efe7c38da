/*
 * Lets the user build a search filter from keyword, address, locality, state, city and category,
 * and hands it to SearchResult as JSON text in the "filter" extra. onCreate loads the state and
 * city lists that MainActivity cached in SharedData into autocomplete adapters, and fills the
 * category suggestions whenever the subcategory callback runs. Any incoming "filter" extra is
 * written back into the fields. Picking a state narrows the city suggestions to that state's
 * cities. The apply button, back and the toolbar home button all collect the fields, start
 * SearchResult and finish this screen.
 */
package com.telrivia.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Classes.State;
import com.telrivia.omdlib.Data.SharedData;
import com.telrivia.omdlib.Models.AutoCompleteDTO;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.common.IListCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity{

    TextView txtKeyWord;
    TextView txtAddress;
    TextView txtLocality;

    ArrayAdapter<String> stateAdapter;
    ArrayAdapter<String> cityAdapter;
    ArrayAdapter<String> categoryAdaper;


    AutoCompleteTextView autoState;
    AutoCompleteTextView autoCity;
    AutoCompleteTextView txtCategory;

    /**
     * Placeholder only: setupStates replaces it with the cached state names before the state
     * adapter is built.
     */
    String[] states = {
            "Apple",
            "Banana",
            "Cherry",
            "Date",
            "Grape",
            "Kiwi",
            "Mango",
            "Pear"
    };

    /**
     * Starts empty, so the city field suggests nothing until a state is picked and filterCities
     * fills it.
     */
    String[] cities = {};
    String[] allCities;

    /**
     * Both lists are filled in setupStates; lstCities stays whole so that each state pick can
     * filter it again.
     */
    List<AutoCompleteDTO> lstStates = new ArrayList<AutoCompleteDTO>();
    List<AutoCompleteDTO> lstCities = new ArrayList<AutoCompleteDTO>();
    /**
     * Defaults to "user" and is overwritten by the "calling" extra in populateFilter.
     */
    String calling = "user";
    String[] categories = {};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        setupToolBar();
        txtCategory = findViewById(R.id.txtCategory);
        txtKeyWord = findViewById(R.id.txtKeyWord);
        txtAddress = findViewById(R.id.txtAddress);
        txtLocality = findViewById(R.id.txtLocality);

        autoState = findViewById(R.id.autoState);
        autoCity = findViewById(R.id.autoCity);

        // onItemSelected covers selection from the dropdown by keyboard, and the click listener
        // below covers a tap on a suggestion; both narrow the cities to the chosen state.
        autoState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedState = parent.getItemAtPosition(position).toString();
                filterCities(selectedState);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        autoState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedState = parent.getItemAtPosition(position).toString();
                filterCities(selectedState);
            }
        });

        // setupStates must run before any state pick, because it loads lstCities, which
        // filterCities reads.
        setupStates();
        setupCities();
        getCategories();

        // Setting the state text here fires neither item listener, so a restored state leaves the
        // city suggestions empty until a state is picked again.
        populateFilter();

        Button btnApplyFilter = findViewById(R.id.btnApplyFilter);
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject objFilter = collectFilter();
                goToResult(objFilter);
            }
        });

        setupCategories();
    }

    void setupCategories()
    {
    }

    View.OnClickListener txtViewClickListner = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            TextView txt = (TextView)v;
            if(txt != null){
                toggleColor(txt);
            }
        }
    };

    /**
     * Any colour other than black becomes black, and black becomes white, so repeated taps
     * alternate between the two.
     */
    void toggleColor(TextView txt)
    {
        if(txt.getCurrentTextColor() !=  getResources().getColor(R.color.color_black))
        {
            txt.setTextColor(getResources().getColor(R.color.color_black));
        }
        else
        {
            txt.setTextColor(getResources().getColor(R.color.colorWhite));
        }

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, yet the filter is still read from the views
        // and sent on, so going back applies the edits.
        super.onBackPressed();
        JSONObject objFilter = collectFilter();
        goToResult(objFilter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After starting the results screen, the call still falls through to super and returns its
        // value.
        if(item.getItemId() ==  android.R.id.home)
        {
            JSONObject objFilter = collectFilter();
            goToResult(objFilter);
        }

        return super.onOptionsItemSelected(item);
    }

    void populateFilter(){
        Intent intent = getIntent();

        // Both extras are optional: "calling" keeps its default when absent, and a null or empty
        // "filter" leaves the fields blank.
        String strFilter = intent.getStringExtra("filter");
        String callingFrom  = intent.getStringExtra("calling");

        if (callingFrom != null) {
            calling = callingFrom;
        }
        if( (strFilter != null) && !strFilter.isEmpty() ){
            try {
                JSONObject objFilter = new JSONObject(strFilter);
                if(objFilter != null)
                {
                    // getString throws on a missing key and the catch swallows it, so the fields
                    // after the first missing key stay unset. A filter seeded by SearchResult with
                    // only "category" throws at "keyword", and nothing is filled. Category is
                    // never restored here.
                    txtKeyWord.setText(objFilter.getString("keyword"));
                    txtAddress.setText(objFilter.getString("address"));
                    txtLocality.setText(objFilter.getString("locality"));
                    autoState.setText(objFilter.getString("state"));
                    autoCity.setText(objFilter.getString("city"));

                }

            } catch (JSONException e) {
            }
        }


    }

    /**
     * Always emits all six keys as strings, empty when a field is blank. These are the keys
     * populateFilter and SearchResult read.
     */
    JSONObject collectFilter()
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("keyword", String.valueOf(txtKeyWord.getText()));
            obj.put("address",String.valueOf(txtAddress.getText()));
            obj.put("locality",String.valueOf(txtLocality.getText()));
            obj.put("state",String.valueOf(autoState.getText()));
            obj.put("city",String.valueOf(autoCity.getText()));
            obj.put("category", String.valueOf(txtCategory.getText()));
        } catch (JSONException e) {
        }

        return obj;
    }
    void goToResult(JSONObject obj)
    {
        Intent searchIntent = new Intent(FilterActivity.this,SearchResult.class);
        if(calling.endsWith("admin"))
        {
        }
        // NEW_TASK together with CLEAR_TOP, so an existing SearchResult lower in the task has the
        // activities above it removed.
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // SearchResult parses this text in executeSearch, reading "keyword", "address" and
        // "category".
        searchIntent.putExtra("filter",obj.toString());
        startActivity(searchIntent);
        // Finishing removes the filter screen, so back from the new results does not return here.
        finish();
    }
    /**
     * A threshold of 1 shows suggestions after the first typed character.
     */
    void setupStates()
    {
        autoState.setThreshold(1);//will start working from first character
        // The city list is loaded here, not in setupCities, because setupCities runs again on
        // every state pick and only rebuilds the adapter.
        lstStates = getList("state");
        lstCities = getList("city");

        states = setupAutoCompleteData(lstStates,"state");
        stateAdapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,states);
        autoState.setAdapter(stateAdapter);
        stateAdapter.notifyDataSetChanged();

    }

    void setupCities(){

        autoCity.setThreshold(1);//will start working from first character

        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item ,cities);
        autoCity.setAdapter(cityAdapter);
    }

    /**
     * Keeps the cities whose parent name matches the chosen state text exactly and
     * case-sensitively, then rebuilds the city adapter from their names; a state with no matching
     * cities yields an empty suggestion list.
     */
    void filterCities(String state)
    {
        List<AutoCompleteDTO> newList = new ArrayList<AutoCompleteDTO>();
        cities  = new String[0];
        for(Integer i = 0; i< lstCities.size();i++){
            if(state.contentEquals(lstCities.get(i).getParentName()) ){
             newList.add(lstCities.get(i));
            }
        }

        cities = setupAutoCompleteData(newList,"city");

        // A new adapter is created from the new cities array rather than updating the old adapter.
        setupCities();
    }

    private void setupToolBar()
    {
        Toolbar tb = findViewById(R.id.omd_toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Maps each DTO to its name in the same order, so an empty list gives an empty array; key is
     * not read.
     */
    private String[] setupAutoCompleteData(List<AutoCompleteDTO> lst,String key){

        String[] lstToReturn = new String[lst.size()];
        for (Integer i = 0;  i<lst.size();i++){
            lstToReturn[i] = lst.get(i).getName();
        }

        return lstToReturn;
    }

    /**
     * Reads the JSON text that MainActivity.getStateCities caches under "state" or "city" and
     * parses it with State: the "state" call uses the state parser, and every other key uses the
     * city parser.
     */
    List<AutoCompleteDTO> getList(String key){
        SharedData data = new SharedData(getApplicationContext());
        List<AutoCompleteDTO> lst;
        String _strData = data.getData(key);

        State objState = new State();
        lst = new ArrayList<AutoCompleteDTO>();
        if(key == "state") {
            lst = objState.convertStateToList(_strData);
        }
        else
        {
            lst = objState.convertCityToList(_strData);
        }

        return lst;
    }

    /**
     * Until this callback runs, the category field has no adapter and gives no suggestions; it
     * then fills categories with each subcategory name in list order and binds them.
     */
    void getCategories(){
        Shop shop = new Shop();
        shop.getAllSubCategories(new IListCallBack<CategoryDTO>() {
            @Override
            public void ListCallBack(ArrayList<CategoryDTO> list) {
                categories = new String[list.size()];
                for (int i = 0; i<list.size();i++){
                    categories[i] = list.get(i).getSubcategory();
                }
                bindCategories();
            }
        });
    }

    /**
     * Builds a fresh adapter over the current categories array each time it is called.
     */
    void bindCategories()
    {
        txtCategory.setThreshold(1);//will start working from first character
        categoryAdaper = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,categories);
        txtCategory.setAdapter(categoryAdaper);
        categoryAdaper.notifyDataSetChanged();
    }
}
