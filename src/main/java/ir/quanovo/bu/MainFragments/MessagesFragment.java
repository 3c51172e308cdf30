/*
 * Shows a list of server messages. fetchMessages switches to the loading layout, posts an empty
 * form to the notifications endpoint, flattens the data arrays of every response element into one
 * list and hands it to the adapter. Each outcome ends with either the list or the no-connection
 * layout visible. The retry button simply calls fetchMessages again.
 */
package ir.quanovo.bu.MainFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.Messages.Messages_Adapter;
import ir.quanovo.bu.Messages.Messages_Model;
import ir.quanovo.bu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesFragment extends Fragment {

    private RecyclerView recyclerView;
    private Messages_Adapter messageAdapter;
    /**
     * The same list object is given to the adapter at creation and again to updateMessages; it is
     * cleared and refilled on each successful response.
     */
    private List<Messages_Model> messageList;
    private LinearLayout loadingLayout;
    private LinearLayout notConnectionLayout;
    private Button retryButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.sectionRecyclerView);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        notConnectionLayout = view.findViewById(R.id.notconnectionLayout);
        retryButton = view.findViewById(R.id.RetryButton);

        messageList = new ArrayList<>();
        messageAdapter = new Messages_Adapter(getActivity(), messageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(messageAdapter);

        Fonty.setFonts(getActivity());

        // Retry needs no reset of its own because fetchMessages restores the loading state first.
        retryButton.setOnClickListener(v -> fetchMessages());

        fetchMessages();
    }

    private void fetchMessages() {
        // The list is hidden while loading, so messages from an earlier fetch are not shown during
        // a retry.
        loadingLayout.setVisibility(View.VISIBLE);
        notConnectionLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // No form fields are sent; the map stays empty.
        Map<String, String> params = new HashMap<>();

        sApi.postForm(getActivity(), sApi.P_NOTIFS, params, new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    messageList.clear();
                    // Messages from every outer element are joined in response order, so two outer
                    // elements with three items each yield six rows.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject messageObject = dataArray.getJSONObject(j);
                            String title = messageObject.getString("_Title");
                            String message = messageObject.getString("_Message");
                            String date = messageObject.getString("_Date");
                            String identifier = messageObject.getString("_Identifier");

                            Messages_Model messageModel = new Messages_Model(title, message, date, identifier);
                            messageList.add(messageModel);
                        }
                    }

                    // An empty response still reaches here, leaving a visible but empty list
                    // rather than the error layout.
                    messageAdapter.updateMessages(messageList);

                    recyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    notConnectionLayout.setVisibility(View.GONE);

                } catch (Exception e) {
                    // Any exception lands here, not only JSON errors, including one thrown by
                    // updateMessages; messageList may then hold a partial result.
                    Log.e("MessagesFragment", "Error parsing JSON: " + e.getMessage());
                    showError();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("MessagesFragment", "API error: " + error);
                showError();
            }
        });
    }

    /**
     * Hiding the list here means a failed retry also hides messages loaded by an earlier
     * successful fetch.
     */
    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        notConnectionLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
