/*
 * Runs the type-ahead menu search screen. As the user types, it collects every menu in the
 * activity's full menu list whose name contains the text. It then narrows that set in four stages
 * (allergy, taste, part, menu), using checked entries in lists on the application instance plus
 * switches and counts on the host activity. Results go into matchedMenus, which the inner adapter
 * shares, and each row highlights the typed text. Submitting hides the keyboard, leaves the screen
 * through back handling and asks the activity to show results. A back callback, registered in
 * onAttach and removed in onDestroyView, pops this fragment and restores the activity's search
 * mode.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.search.SearchBestActivity;

import java.util.ArrayList;

public class SearchInputFragment extends Fragment {
   public ImageView backButton;
   public OnBackPressedCallback backCallback;
   public SearchBestActivity activity;
   public KyochonApplication application;
   public EditText searchEdit;
   public InputMethodManager inputMethodManager;
   /**
    * The text watcher clears and refills this list instead of replacing it, because resultAdapter
    * holds the same list object.
    */
   public ArrayList<ResponseMenuInfo> matchedMenus;
   public SearchInputFragment.SearchResultAdapter resultAdapter;
   /**
    * Set in onViewCreated when the activity was in search mode on entry; the back callback then
    * switches that mode back on.
    */
   public boolean restoreSearch;
   public RecyclerView searchInputList;
   public ImageView searchButton;

   public SearchInputFragment() {
      application = KyochonApplication.instance;
      matchedMenus = new ArrayList<>();
      restoreSearch = false;
      // Created enabled, so while registered it takes back presses sent through the activity's
      // dispatcher. It reads activity, which is only assigned in onViewCreated.
      backCallback = new OnBackPressedCallback(true) {
         @Override
         public void handleOnBackPressed() {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.popBackStack();
            if (restoreSearch) {
               activity.searchMode = true;
            }

         }
      };
   }

   /**
    * Every submit path comes here: the search button, the Done key, a result tap and a preset
    * search name. It hides the keyboard with searchEdit's window token, leaves the screen through
    * the activity's back handling, then asks the activity to show results for text.
    */
   public void submitSearch(String text) {
      inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
      activity.onBackPressed();
      activity.showSearchResult(text);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // With no lifecycle owner given, the callback stays registered until the explicit remove in
      // onDestroyView.
      OnBackPressedDispatcher dispatcher = this.getActivity().getOnBackPressedDispatcher();
      OnBackPressedCallback callback = this.backCallback;
      dispatcher.addCallback(callback);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_search_input, container, false);
   }

   @Override
   public void onDestroyView() {
      // Unregisters the callback so back presses stop reaching this fragment once its view is
      // gone.
      backCallback.remove();
      super.onDestroyView();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      searchInputList = (RecyclerView)view.findViewById(R.id.rvSearchInput);
      backButton = (ImageView)view.findViewById(R.id.ivSearchInputBack);
      searchEdit = (EditText)view.findViewById(R.id.etSearchInput);
      searchButton = (ImageView)view.findViewById(R.id.ivSearchInput);
      // Focus and showSoftInput let the user type at once. The manager is kept so submitSearch can
      // hide the keyboard later.
      searchEdit.requestFocus();
      Activity hostActivity = this.getActivity();
      this.getActivity();
      InputMethodManager manager = (InputMethodManager)hostActivity.getSystemService("input_method");
      inputMethodManager = manager;
      manager.showSoftInput(searchEdit, 0);
      // The adapter gets matchedMenus itself, so the filter stages below change what it shows.
      SearchInputFragment.SearchResultAdapter adapter = new SearchInputFragment.SearchResultAdapter(this.getActivity(), matchedMenus);
      resultAdapter = adapter;
      searchInputList.setAdapter(adapter);
      // The host must be a SearchBestActivity or this cast throws ClassCastException.
      SearchBestActivity searchActivity = (SearchBestActivity)this.getActivity();
      activity = searchActivity;
      // Search mode is switched off while this screen is open and remembered in restoreSearch for
      // the back callback.
      if (searchActivity.searchMode) {
         searchActivity.searchMode = false;
         restoreSearch = true;
      }

      searchEdit.addTextChangedListener(new TextWatcher() {

          @Override
          public void onTextChanged(CharSequence query, int start, int before, int count) {
              String text = query.toString();

              // The list is rebuilt from scratch for every change of the text.
              matchedMenus.clear();

              // Empty text shows no results rather than all menus.
              if (text.equals("")) {
                  matchedMenus.clear();
                  resultAdapter.notifyDataSetChanged();
              } else {
                  // The name test is a case-sensitive substring match. For example, typing "chi"
                  // matches a name containing "chi" but not one containing only "Chi".
                  for (int i = 0; i < SearchBestActivity.allMenus.size(); i++) {
                      if (SearchBestActivity.allMenus.get(i).getItemNm().contains(text)) {
                          matchedMenus.add(SearchBestActivity.allMenus.get(i));
                      }
                  }

                  // allergy filter: drop menus containing a checked allergy; a removal restarts the scan
                  for (int i = 0; matchedMenus.size() > i && matchedMenus.size() != 0; i++) {
                      // This stage runs only while the cached filter list is non-empty. A menu is
                      // dropped if any checked entry of bottomFilterPendingList has the same name
                      // as any of its allergy tags.
                      if (application.bottomFilterCachedList.size() > 0) {
                          boolean hasAllergy = false;
                          for (int j = 0; j < application.bottomFilterPendingList.size(); j++) {
                              if (application.bottomFilterPendingList.get(j).checkY) {
                                  for (int k = 0; k < matchedMenus.get(i).getArrFilterAllergy().size(); k++) {
                                      if (matchedMenus.get(i).getArrFilterAllergy().get(k).name
                                              .equals(application.bottomFilterPendingList.get(j).name)) {
                                          hasAllergy = true;
                                      }
                                  }
                              }
                          }
                          if (hasAllergy) {
                              matchedMenus.remove(matchedMenus.get(i));
                              // Setting i to -1 makes the loop's i++ resume at 0, because a
                              // removal shifts the later items down one place. Every remaining
                              // menu is then checked again from the start.
                              i = -1;
                          }
                      }
                  }

                  // taste filter
                  for (int i = 0; matchedMenus.size() > i && matchedMenus.size() != 0; i++) {
                      boolean excluded;
                      boolean matched;
                      // A menu with fewer taste tags than tasteFilterCount is dropped here, and
                      // this size check does not read tasteFilterOn. For example, a count of 2
                      // against a menu with one taste tag excludes that menu.
                      if (activity.tasteFilterCount > matchedMenus.get(i).getArrFilterTaste().size()) {
                          excluded = true;
                          matched = false;
                      } else {
                          int matchCount = 0;
                          excluded = false;
                          matched = false;
                          // matchCount counts each pair of a taste tag on this menu and a checked
                          // bottomFilterSelectedList entry with an equal name. A name repeated in
                          // either list therefore counts more than once.
                          for (int j = 0; j < matchedMenus.get(i).getArrFilterTaste().size(); j++) {
                              String name = matchedMenus.get(i).getArrFilterTaste().get(j).name;
                              for (int k = 0; k < application.bottomFilterSelectedList.size(); k++) {
                                  if (activity.tasteFilterOn && application.bottomFilterSelectedList.get(k).checkY) {
                                      if (matchedMenus.get(i).getArrFilterTaste().size() > 0) {
                                          if (application.bottomFilterSelectedList.get(k).name.equals(name)) {
                                              matchCount++;
                                              matched = true;
                                          }
                                      } else {
                                          excluded = true;
                                      }
                                  }
                              }
                          }
                          // With the taste filter on, a menu is dropped if it matches fewer
                          // checked tastes than tasteFilterCount. For example, count 2, tags A, B,
                          // C and checked A and D give matchCount 1, so the menu is excluded.
                          if (activity.tasteFilterOn && activity.tasteFilterCount > matchCount) {
                              excluded = true;
                          }
                      }
                      // When tasteFilterOn is false, this check and the one above are skipped, so
                      // only the size check can exclude a menu.
                      if (activity.tasteFilterOn && !matched) {
                          excluded = true;
                      }
                      if (excluded) {
                          matchedMenus.remove(matchedMenus.get(i));
                          i = -1;
                      }
                  }

                  // part filter
                  for (int i = 0; matchedMenus.size() > i && matchedMenus.size() != 0; i++) {
                      boolean excluded;
                      boolean matched;
                      // The part stage has the same shape as the taste stage, using
                      // getArrFilterPart, bottomFilterDraftList, partFilterOn and partFilterCount.
                      if (activity.partFilterCount > matchedMenus.get(i).getArrFilterPart().size()) {
                          excluded = true;
                          matched = false;
                      } else {
                          int matchCount = 0;
                          excluded = false;
                          matched = false;
                          for (int j = 0; j < matchedMenus.get(i).getArrFilterPart().size(); j++) {
                              String name = matchedMenus.get(i).getArrFilterPart().get(j).name;
                              for (int k = 0; k < application.bottomFilterDraftList.size(); k++) {
                                  if (activity.partFilterOn && application.bottomFilterDraftList.get(k).checkY) {
                                      if (matchedMenus.get(i).getArrFilterPart().size() > 0) {
                                          if (application.bottomFilterDraftList.get(k).name.equals(name)) {
                                              matchCount++;
                                              matched = true;
                                          }
                                      } else {
                                          excluded = true;
                                      }
                                  }
                              }
                          }
                          // For example, with partFilterCount 1, a menu whose only part tag
                          // matches no checked entry gets matchCount 0 and is dropped.
                          if (activity.partFilterOn && activity.partFilterCount > matchCount) {
                              excluded = true;
                          }
                      }
                      if (activity.partFilterOn && !matched) {
                          excluded = true;
                      }
                      if (excluded) {
                          matchedMenus.remove(matchedMenus.get(i));
                          i = -1;
                      }
                  }

                  // menu filter
                  for (int i = 0; matchedMenus.size() > i && matchedMenus.size() != 0; i++) {
                      boolean excluded;
                      boolean matched;
                      // The menu stage repeats the pattern with getArrFilterMenu,
                      // bottomFilterList, menuFilterOn and menuFilterCount. The stages run in
                      // sequence, so a menu must pass all four to remain.
                      if (activity.menuFilterCount > matchedMenus.get(i).getArrFilterMenu().size()) {
                          excluded = true;
                          matched = false;
                      } else {
                          int matchCount = 0;
                          excluded = false;
                          matched = false;
                          for (int j = 0; j < matchedMenus.get(i).getArrFilterMenu().size(); j++) {
                              String name = matchedMenus.get(i).getArrFilterMenu().get(j).name;
                              for (int k = 0; k < application.bottomFilterList.size(); k++) {
                                  if (activity.menuFilterOn && application.bottomFilterList.get(k).checkY) {
                                      if (matchedMenus.get(i).getArrFilterMenu().size() > 0) {
                                          if (application.bottomFilterList.get(k).name.equals(name)) {
                                              matchCount++;
                                              matched = true;
                                          }
                                      } else {
                                          excluded = true;
                                      }
                                  }
                              }
                          }
                          if (activity.menuFilterOn && activity.menuFilterCount > matchCount) {
                              excluded = true;
                          }
                      }
                      // With the menu filter on, a menu that matches no checked entry is dropped
                      // even when menuFilterCount is zero.
                      if (activity.menuFilterOn && !matched) {
                          excluded = true;
                      }
                      if (excluded) {
                          matchedMenus.remove(matchedMenus.get(i));
                          i = -1;
                      }
                  }

                  // query is set before the refresh, so the rows bound next highlight the current
                  // text.
                  resultAdapter.query = text;
                  resultAdapter.notifyDataSetChanged();
              }
          }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    });
      searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Returning true consumes every editor action, not only Done.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
               // The Done key reuses the search button's handler, so both follow the same
               // text-or-hint rule.
               searchButton.performClick();
            }

            return true;
         }
      });
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            // Leaves through the activity's back handling, the same path that submitSearch takes.
            activity.onBackPressed();
         }
      });
      searchButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            // Typed text, or an empty text with any cached filter, is submitted. Otherwise the hint
            // text is submitted instead.
            if (application.bottomFilterCachedList.size() > 0 || searchEdit.getText().length() > 0) {
               SearchInputFragment fragment = SearchInputFragment.this;
               fragment.submitSearch(fragment.searchEdit.getText().toString());
            } else {
               SearchInputFragment fragment = SearchInputFragment.this;
               // For example, an empty box with no cached filters submits the hint text, which
               // comes from the arguments below.
               fragment.submitSearch(fragment.searchEdit.getHint().toString());
            }
         }
      });
      // The arguments bundle must hold "hintSearchNm" and "searchNm"; a missing bundle or a
      // missing searchNm throws NullPointerException.
      searchEdit.setHint(this.getArguments().getString("hintSearchNm"));
      if (!this.getArguments().getString("searchNm").equals("")) {
         // Setting the text fires the watcher, which fills matchedMenus. The click then submits
         // the preset text at once, so the screen closes right after opening.
         searchEdit.setText(this.getArguments().getString("searchNm"));
         searchButton.performClick();
      }

   }

   /**
    * An inner class, so rows can read the fragment's resources for the highlight color.
    */
   public class SearchResultAdapter extends RecyclerView.Adapter {
      public String query;
      public Context context;
      public ArrayList<ResponseMenuInfo> menus;
      // enclosing fragment, reached from ResultClickListener
      public final SearchInputFragment fragment = SearchInputFragment.this;

      public SearchResultAdapter(Context context, ArrayList<ResponseMenuInfo> menus) {
         // query starts empty, so a bind before any typing finds it at index 0 and sets a
         // zero-length span.
         query = "";
         this.context = context;
         this.menus = menus;
      }

      @Override
      public int getItemCount() {
         return menus.size();
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         ((SearchResultAdapter.ResultHolder)holder).nameText.setText(menus.get(position).getItemNm(), TextView.BufferType.SPANNABLE);
         // Setting the text with BufferType.SPANNABLE makes getText castable to Spannable, so the
         // span can be added in place.
         Spannable spannable = (Spannable)((SearchResultAdapter.ResultHolder)holder).nameText.getText();
         int color = SearchInputFragment.this.getResources().getColor(R.color.colorPrimary);
         // highlight the typed text inside the menu name
         if (menus.get(position).getItemNm().contains(query)) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Only the first occurrence is colored. For example, the name "hot hot" with query
            // "hot" colors indices 0 to 3.
            int startIndex = menus.get(position).getItemNm().indexOf(query);
            int endBase = menus.get(position).getItemNm().indexOf(query);
            spannable.setSpan(span, startIndex, query.length() + endBase, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }

          ((ResultHolder)holder).layout.setOnClickListener(new ResultClickListener(this, position));

      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Inflates with the context given at construction, which is the host activity here.
         return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.item_search_input, parent, false));
      }

      public class ResultHolder extends RecyclerView.ViewHolder {
         public TextView nameText;
         public LinearLayout layout;

         public ResultHolder(View view) {
            super(view);
            // Holds the name view and the row layout that takes the click listener.
            nameText = (TextView)view.findViewById(R.id.item_search_input);
            layout = (LinearLayout) view.findViewById(R.id.item_layout_search);
         }
      }
   }
}
