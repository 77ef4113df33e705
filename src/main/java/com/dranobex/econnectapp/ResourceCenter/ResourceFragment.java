/*
 * Shows a server-supplied list of resource categories as tappable cards and opens one category at
 * a time into a list of its articles. After the view is built, GetMainMenu fetches the categories
 * and adds one card per entry to llMom, in reply order. Tapping a card fetches that category's
 * articles, collapses the card that was open before, and attaches a new article list under the
 * tapped card's header. The flag array and expandedPosition are shared across those callbacks and
 * use the same index as the card's position in llMom. Tapping an article row opens ArticleActivity
 * with that article's title and content.
 */
package com.dranobex.econnectapp.ResourceCenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.ApiUtility.GetWrapper;
import com.dranobex.econnectapp.CounselorConnectLogin.ArticleActivity;
import com.dranobex.econnectapp.Home.MainBaseFragment;
import com.dranobex.econnectapp.Model.ArticleModel;
import com.dranobex.econnectapp.Model.ResourceModel;
import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceFragment extends MainBaseFragment {

    TextView tvTitle;
    LinearLayout llMom;
    ArrayList<ResourceModel> dataMainProvider;
    ArrayList<LinearLayout> subMainLayoutProvider;
    ArrayList<ArticleModel> dataContentProvider;
    String partnerName;

    // Index of the category whose article list is currently expanded, -1 if none
    int expandedPosition = -1;

    /**
     * Returns a fragment with an empty arguments bundle, so getArguments() is non-null but holds
     * no keys.
     */
    public static ResourceFragment newInstance() {
        ResourceFragment fragment = new ResourceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resource, container, false);

        // The partner name stored in preferences is inserted twice into the greeting below.
        partnerName = MPreferenceManager.readStringInformation(getContext(), "partner_name");

        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("Thank you for using eConnect® Mobile from " + partnerName + ". After completing the form below, a professional from " + partnerName + " will contact you within one business day. If this is a life-threatening emergency, please contact emergency services or 911 for assistance.");
        // Fresh lists and a cleared llMom each time the view is built, so a rebuilt view starts
        // with no cards and no open category; card i in llMom then matches category i and flag[i].
        dataMainProvider = new ArrayList<>();
        subMainLayoutProvider = new ArrayList<>();
        expandedPosition = -1;
        llMom = rootView.findViewById(R.id.llMom);
        llMom.removeAllViews();
        GetMainMenu();
        return rootView;
    }

    // Per category: true while its articles have been requested/shown
    Boolean[] flag;

    private void GetMainMenu() {
        GetWrapper serviceMain = new GetWrapper(getContext(), true, getString(R.string.submit_title), ServerURLs.RESOURCE_URL, new AsyncTaskCallback() {
            @Override
            public void onResultService(Object result) {
                try {
                    JSONArray resultJsonArray = new JSONArray(result.toString());
                    // Sized to the reply's category count, so flag[i], dataMainProvider index i
                    // and llMom child i all refer to the same category.
                    flag = new Boolean[resultJsonArray.length()];
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject resultJsonObject = resultJsonArray.getJSONObject(i);
                        final ResourceModel resourceModel = new ResourceModel();
                        resourceModel.setId(resultJsonObject.getInt("id"));
                        resourceModel.setName(resultJsonObject.getString("name"));
                        dataMainProvider.add(resourceModel);

                        final int position = i;
                        LinearLayout generatedMainLayout = MakeMainLinearlayout(resourceModel, position);
                        LinearLayout.LayoutParams generatedMainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        generatedMainLayoutParams.setMargins(0, 10, 0, 10);
                        llMom.addView(generatedMainLayout, generatedMainLayoutParams);
                        // Set only after the card is added, so cards built before a parse failure
                        // keep their entry while later ones stay null.
                        flag[i] = false;
                    }
                } catch (Exception e) {
                    // Bad JSON or an entry missing "id" or "name" lands here; cards already added
                    // stay on screen.
                    errorAlert(getString(R.string.Error_Title), getString(R.string.NetWork_Error));
                }
            }
        });
        serviceMain.execute();
    }

    /**
     * Builds one category card: a vertical layout whose child 0 is a horizontal header (title at
     * child 0, arrow at child 1). The collapse and arrow code in the click handler reaches views
     * by these exact indexes, so changing the child order breaks it.
     */
    LinearLayout MakeMainLinearlayout(final ResourceModel resourceModel, final int position) {
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(10, 10, 10, 10);
        mainLayout.setBackgroundResource(R.color.blackBackgroundColor);

        LinearLayout headerlayout = new LinearLayout(getContext());
        headerlayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayoutParams.setMargins(10, 5, 5, 5);
        // Weight 1 lets the title take the row's spare width and pushes the arrow to the right
        // edge.
        headerLayoutParams.weight = 1.0f;

        TextView headerTitle = new TextView(getContext());
        headerTitle.setText(resourceModel.getName());
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headerTitle.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Raw pixel sizes, not dp, so the arrow's on-screen size varies with screen density.
        imgParams.width = 30;
        imgParams.height = 30;
        imgParams.setMargins(0, 0, 10, 0);
        imgParams.gravity = Gravity.CENTER;
        ImageView imgArrow = new ImageView(getContext());
        imgArrow.setImageResource(R.drawable.arrow_w_r);
        headerlayout.addView(headerTitle, headerLayoutParams);
        headerlayout.addView(imgArrow, imgParams);
        mainLayout.addView(headerlayout);

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing while this category's flag is already true, so tapping the
                // open card again sends no new request.
                if (flag[position] == false) {
                    for (int i = 0; i < dataMainProvider.size(); i++) {
                        flag[i] = false;
                    }
                    // All flags are cleared and then only this one is set, so at most one category
                    // is marked as requested. It is set before the reply arrives, which blocks
                    // repeat taps on the same card during the request.
                    flag[position] = true;
                    // The category id is appended straight after the base URL, and per_page=40 is
                    // added; for id 7 the URL is the base URL followed by "7&per_page=40".
                    String subUrl = ServerURLs.RESOURCE_SUBPART_URL + resourceModel.getId() + "&per_page=40";
                    GetWrapper serviceSub = new GetWrapper(getContext(), true, getString(R.string.submit_title), subUrl, new AsyncTaskCallback() {
                        @Override
                        public void onResultService(Object result) {
                            try {
                                // An empty body or an empty JSON array means no articles. The
                                // previously expanded category and expandedPosition are left
                                // unchanged.
                                if (result.toString().equals("[]") || result.toString().equals("")) {
                                    errorAlert(getString(R.string.Error_Title), getString(R.string.noArticle_error));
                                } else {
                                    // Parsed before any card changes, so a bad reply leaves the
                                    // expanded card and expandedPosition as they were.
                                    JSONArray resultJsonArray = new JSONArray(result.toString());
                                    dataContentProvider = new ArrayList<ArticleModel>();
                                    for (int j = 0; j < resultJsonArray.length(); j++) {
                                        JSONObject resultJsonObject = resultJsonArray.getJSONObject(j);
                                        ArticleModel articleModel = new ArticleModel();
                                        articleModel.setId(resultJsonObject.getInt("id"));
                                        // Title and content come from the nested "rendered"
                                        // strings of the "title" and "content" objects; a missing
                                        // key throws and shows the network error alert.
                                        articleModel.setTitle(resultJsonObject.getJSONObject("title").getString("rendered"));
                                        articleModel.setContent(resultJsonObject.getJSONObject("content").getString("rendered"));
                                        dataContentProvider.add(articleModel);
                                    }
                                    // Collapse the previously expanded category and reset its arrow
                                    if (expandedPosition > -1) {
                                        // Assumes llMom's child at index expandedPosition is that
                                        // category's card, with the header row at child 0 and the
                                        // article list at child 1; removeViewAt(1) drops the list
                                        // and the next line resets that header's arrow.
                                        LinearLayout expandedCard = (LinearLayout) llMom.getChildAt(expandedPosition);
                                        expandedCard.removeViewAt(1);
                                        ImageView expandedArrow = (ImageView) ((LinearLayout) expandedCard.getChildAt(0)).getChildAt(1);
                                        expandedArrow.setImageResource(R.drawable.arrow_w_r);
                                    }
                                    // Recorded before the list is built, so the next successful
                                    // tap collapses this card.
                                    expandedPosition = position;
                                    ((ImageView) ((LinearLayout) ((LinearLayout) llMom.getChildAt(position)).getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.arrow_w_d);
                                    // The new list becomes the card's child 1, the index that
                                    // removeViewAt(1) removes when another category opens.
                                    MakeSubLinearLayout(mainLayout, dataContentProvider, position);
                                }
                            } catch (Exception e) {
                                errorAlert(getString(R.string.Error_Title), getString(R.string.NetWork_Error));
                            }
                        }
                    });
                    serviceSub.execute();
                }
            }
        });
        return mainLayout;
    }

    /**
     * Builds a white vertical container with one row per article and attaches it to the given
     * card. Each row shows the title, filling the row's spare width, and an arrow. The position
     * argument is not read here.
     */
    private void MakeSubLinearLayout(LinearLayout parent, ArrayList<ArticleModel> dataContentProvider, int position) {
        LinearLayout.LayoutParams subMainlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subMainlayoutParams.setMargins(10, 10, 10, 10);
        LinearLayout subMainlayout = new LinearLayout(getContext());
        subMainlayout.setOrientation(LinearLayout.VERTICAL);
        subMainlayout.setBackgroundResource(R.color.whiteBackgroundColor);

        LinearLayout.LayoutParams contentlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentlayoutParams.setMargins(5, 5, 5, 5);

        LinearLayout.LayoutParams contentLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams2.setMargins(10, 5, 5, 5);
        contentLayoutParams2.weight = 1.0f;

        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.width = 30;
        imgParams.height = 30;
        imgParams.setMargins(0, 0, 10, 0);
        imgParams.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 2-pixel-high divider inset 30 pixels on each side.
        viewParams.height = 2;
        viewParams.setMargins(30, 0, 30, 0);

        for (int i = 0; i < dataContentProvider.size(); i++) {
            LinearLayout contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setPadding(20, 20, 20, 20);
            TextView title = new TextView(getContext());
            title.setText(dataContentProvider.get(i).getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(Color.BLACK);
            ImageView imgArrow = new ImageView(getContext());
            imgArrow.setImageResource(R.drawable.arrow_b_r);
            contentLayout.addView(title, contentLayoutParams2);
            contentLayout.addView(imgArrow, imgParams);
            // The row carries its ArticleModel as a tag, so the click listener reads the article
            // from the view it receives instead of from the loop index.
            contentLayout.setTag(dataContentProvider.get(i));
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoArticlePage((ArticleModel) v.getTag());
                }
            });
            View line = new View(getContext());
            line.setBackgroundColor(Color.BLACK);

            subMainlayout.addView(contentLayout, contentlayoutParams);
            // Dividers go only between rows: 3 articles give 3 rows and 2 dividers, and a single
            // article gives none.
            if (i < dataContentProvider.size() - 1)
                subMainlayout.addView(line, viewParams);
        }

        parent.addView(subMainlayout, subMainlayoutParams);
    }

    /**
     * Passes the article title under "header" and its content under "content" to ArticleActivity.
     */
    private void GotoArticlePage(ArticleModel tag) {
        Intent intent = new Intent(getContext(), ArticleActivity.class);
        intent.putExtra("header", tag.getTitle());
        intent.putExtra("content", tag.getContent());
        startActivity(intent);
    }
}
