/*
 * Runs one step of a shipment-order form: it fetches the service and item catalogs from the
 * server, lets the user add item rows with sizes and weights filled in from the catalog, and on
 * submit posts the order. Every row lives in listItems as eight strings (name, length, width,
 * height, AW, VW, CW, VCube). The adapter, the totals, the JSON builder and the Previous handler
 * all read that list, and the Previous handler hands it back to Order_MainActivity.
 * onActivityCreated wires everything once and starts GetServiceAndItemList. createOrderJson must
 * build the five JSON fields before SaveOrder reads them on its background thread. A successful
 * save replaces this fragment with OrderCreateShipment5.
 */
package com.velrimex.team;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;
import com.velrimex.order.ItemsAddedAdapter;
import com.velrimex.order.ListItemModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateShipment4 extends Fragment {
	/**
	 * Cached after the first inflate, so later onCreateView calls on this instance return the same
	 * view tree instead of inflating a new one.
	 */
	private View mView = null;

	EditText edtNote, edtQuantity, edtLength, edtWidth, edtHeight, edtAWItem,
			edtVWItem, edtCWItem, edtVcubeItem;
	TextView txtCollie, txtAW, txtVW, txtCW, txtVCube;
	Spinner spinServiceList, spinItemList;
	ImageView imgAddItem;
	ListView lstOrderedItem;
	Button btnSubmit, btnPrevious;

	/**
	 * Set on the first pass through onActivityCreated so the views, listeners and catalog fetch
	 * are wired only once per fragment instance.
	 */
	boolean mAlreadyLoaded = false;

	Context mContext;
	View meraView;
	SharedPreferences sharePref;
	SharedPreferences.Editor edtr;

	String mobNum;
	/**
	 * Position last chosen in spinItemList. It stays at 0 until a selection arrives and can point
	 * past ItemNameList when only the placeholder row is shown, which the add handler checks for.
	 */
	int selectedItemPos;

	// Declaring arraylist to add service name
	ArrayList<String> serviceNameList = new ArrayList<String>();
	/**
	 * Replaced wholesale on the background thread by GetItemListText. Its indices line up with
	 * spinItemList rows only when it is non-empty, because an empty list shows a single
	 * placeholder row instead.
	 */
	ArrayList<ListItemModel> ItemNameList = new ArrayList<ListItemModel>();

	/**
	 * Indexed 0–8 in the same order as the EditText fields assigned below, so reordering this
	 * array reassigns which widget each field refers to.
	 */
	int[] edtTextIds = { R.id.editnote, R.id.editqty, R.id.length, R.id.width,
			R.id.height, R.id.awitem, R.id.vwitem, R.id.cwitem, R.id.vcubeitem };

	/**
	 * Scratch row: the add handler and getTotal reassign it, and every added row is a fresh list,
	 * so the rows in listItems never share storage.
	 */
	List<String> lstItemsAdded = new ArrayList<String>();

	ItemsAddedAdapter itemsAdapter;

	/**
	 * Rows of eight strings in the column order listed on the add handler. It is replaced during
	 * setup by the list the activity returns from getItemList.
	 */
	List<List<String>> listItems = new ArrayList<List<String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mView == null)
			mView = inflater.inflate(R.layout.order_create_shipment_4,
					container, false);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Order_MainActivity.hideFragmentkeyboard(getActivity(), getView());

		// Setup runs only when there is no saved state, so a fragment restored from a Bundle gets
		// no listeners and no fetch here.
		if (savedInstanceState == null) {

			if (!mAlreadyLoaded) {
				mAlreadyLoaded = true;

				mContext = getActivity();
				meraView = getView();

				sharePref = GlobalData.SharedPref(mContext);

				lstItemsAdded = new ArrayList<String>();
				listItems = new ArrayList<List<String>>();

				spinServiceList = (Spinner) meraView
						.findViewById(R.id.spinservice);
				spinItemList = (Spinner) meraView.findViewById(R.id.spinitems);
				btnSubmit = (Button) meraView.findViewById(R.id.btnsubmit);
				btnPrevious = (Button) meraView.findViewById(R.id.btnprevious);

				edtNote = (EditText) meraView.findViewById(edtTextIds[0]);
				edtQuantity = (EditText) meraView.findViewById(edtTextIds[1]);
				edtLength = (EditText) meraView.findViewById(edtTextIds[2]);
				edtWidth = (EditText) meraView.findViewById(edtTextIds[3]);
				edtHeight = (EditText) meraView.findViewById(edtTextIds[4]);
				edtAWItem = (EditText) meraView.findViewById(edtTextIds[5]);
				edtVWItem = (EditText) meraView.findViewById(edtTextIds[6]);
				edtCWItem = (EditText) meraView.findViewById(edtTextIds[7]);
				edtVcubeItem = (EditText) meraView.findViewById(edtTextIds[8]);

				lstOrderedItem = (ListView) meraView
						.findViewById(R.id.listitem);
				imgAddItem = (ImageView) meraView
						.findViewById(R.id.imgaddlistitem);
				txtCollie = (TextView) meraView.findViewById(R.id.txtcollie);
				txtAW = (TextView) meraView.findViewById(R.id.txtaw);
				txtVW = (TextView) meraView.findViewById(R.id.txtvw);
				txtCW = (TextView) meraView.findViewById(R.id.txtcw);
				txtVCube = (TextView) meraView.findViewById(R.id.txtvcube);

				// Restores rows and the service name kept by the activity; strService is later
				// matched, ignoring case, against the fetched services to reselect one.
				listItems = ((Order_MainActivity) getActivity()).getItemList();
				strService = ((Order_MainActivity) getActivity())
						.getServiceName();

				// Shows the restored rows and totals straight away, before the catalog request
				// below finishes.
				loadItemList();

				// Read before the background task starts because both catalog requests send this
				// phone number.
				mobNum = sharePref.getString("PhoneNo", "");

				GetServiceAndItemList asyncTask = new GetServiceAndItemList();
				asyncTask.execute();

				btnSubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Submit only proceeds with at least one added row; otherwise a toast
						// explains why.
						if (listItems.size() > 0) {
							createOrderJson();

						} else {
							com.velrimex.signature.GlobalData.showToast(
									"Unable to create shipment with zero item.",
									mContext);
						}
					}
				});

				btnPrevious.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((Order_MainActivity) getActivity())
								.setShipment4Items(listItems, selectedService());

						Fragment fragment;
						FragmentTransaction fragmentTransaction;

						fragment = new OrderCreateShipment3();
						fragmentTransaction = getFragmentManager()
								.beginTransaction();
						fragmentTransaction.replace(R.id.content_frame,
								fragment);
						fragmentTransaction.commit();
					}
				});

				spinItemList
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parentView,
									View selectedItemView, int position, long id) {
								// Stored even for the placeholder row so the add handler can
								// refuse it; the early return then skips the prefill.
								selectedItemPos = position;
								// The "No item to select" row has no item to fill in.
								if (position >= ItemNameList.size()) {
									return;
								}

								ListItemModel tempModel = ItemNameList
										.get(position);

								String strlength, strWidth, strHeight, strWeight;

								// A catalog field that arrives as the text "null" becomes "0.0"
								// here, so the parseDouble calls below get a number instead of
								// throwing.
								if (tempModel.getLength().equals("null")) {
									strlength = "0.0";
								} else {
									strlength = tempModel.getLength();
								}

								if (tempModel.getWidth().equals("null")) {
									strWidth = "0.0";
								} else {
									strWidth = tempModel.getWidth();
								}

								if (tempModel.getHeight().equals("null")) {
									strHeight = "0.0";
								} else {
									strHeight = tempModel.getHeight();
								}

								if (tempModel.getWeight().equals("null")) {
									strWeight = "0.0";
								} else {
									strWeight = tempModel.getWeight();
								}

								// Paired by index with sizeAndWeight: length, width, height, then
								// the catalog weight goes into the AW field.
								EditText[] edtTexts = new EditText[] {
										edtLength, edtWidth, edtHeight,
										edtAWItem };

								String[] sizeAndWeight = new String[] {
										strlength, strWidth, strHeight,
										strWeight };

								for (int i = 0; i < edtTexts.length; i++) {
									edtTexts[i].setText(sizeAndWeight[i]);
								}

								double length, width, height, weight, valueVw, valueVCube, valueCw;

								length = Double.parseDouble(strlength);
								width = Double.parseDouble(strWidth);
								height = Double.parseDouble(strHeight);
								weight = Double.parseDouble(strWeight);

								// VW is length × width × height passed to GlobalData.roundUp with
								// 1, and VCube is weight / 6000 passed the same way. For example,
								// 10, 20 and 30 give the product 6000.0 before rounding.
								valueVw = GlobalData.roundUp(length * width
										* height, 1);
								valueVCube = GlobalData.roundUp(weight / 6000, 1);

								edtVWItem.setText(valueVw + "");
								edtVcubeItem.setText(valueVCube + "");

								// CW takes the larger of VW and VCube; on a tie VW is used.
								if (valueVw >= valueVCube) {
									valueCw = valueVw;
								} else {
									valueCw = valueVCube;
								}

								edtCWItem.setText(valueCw + "");

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parentView) {
							}

						});

				imgAddItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Refuses to add while the placeholder row is selected or the item catalog
						// is empty; with an empty ItemNameList, position 0 is already past its
						// end.
						if (selectedItemPos >= ItemNameList.size()) {
							GlobalData.showToast("No item to select", mContext);
							return;
						}

						// A blank quantity counts as one piece.
						if (edtQuantity.getText().toString().trim().length() == 0) {
							edtQuantity.setText("1");
						}
						// An emptied weight or volume (or a lone ".") counts as 0.0, so getTotal
						// can add it up.
						for (EditText edtText : new EditText[] { edtAWItem, edtVWItem,
								edtCWItem, edtVcubeItem }) {
							if (!edtText.getText().toString().matches(".*\\d.*")) {
								edtText.setText("0.0");
							}
						}

						// One identical row is added per unit of quantity, so a quantity of 3 adds
						// three rows and raises the collie count by three.
						for (int iCount = 0; iCount < Integer
								.parseInt(edtQuantity.getText().toString()
										.trim()); iCount++) {
							// A new list for each row; reusing one list would make every copy
							// point at the same cells.
							lstItemsAdded = new ArrayList<String>();
							// Column order here (name, length, width, height, AW, VW, CW, VCube)
							// is what getTotal reads at 4–7 and what craeteOrderItemJson reads at
							// 0–4.
							lstItemsAdded.add(ItemNameList.get(
									selectedItemPos).getName());
							lstItemsAdded.add(edtLength.getText().toString()
									.trim());
							lstItemsAdded.add(edtWidth.getText().toString()
									.trim());
							lstItemsAdded.add(edtHeight.getText().toString()
									.trim());
							lstItemsAdded.add(edtAWItem.getText().toString()
									.trim());
							lstItemsAdded.add(edtVWItem.getText().toString()
									.trim());
							lstItemsAdded.add(edtCWItem.getText().toString()
									.trim());
							lstItemsAdded.add(edtVcubeItem.getText().toString()
									.trim());
							listItems.add(lstItemsAdded);
						}
						// Redraws the list and recomputes the totals with the new rows.
						loadItemList();
					}

				});

				lstOrderedItem.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							// Disallow ScrollView to intercept touch events.
							v.getParent().requestDisallowInterceptTouchEvent(
									true);
							break;

						case MotionEvent.ACTION_UP:
							// Allow ScrollView to intercept touch events.
							v.getParent().requestDisallowInterceptTouchEvent(
									false);
							break;
						}
						// Handle ListView touch events.
						v.onTouchEvent(event);
						// Returning true consumes the event after forwarding it to the ListView's
						// own onTouchEvent, so the ListView still scrolls itself.
						return true;
					}
				});
			}
		}
	}

	/**
	 * Hides the list when there are no rows; otherwise it builds a new adapter over the same
	 * listItems. It always recomputes totals, so the summary also resets to zero when the list is
	 * empty.
	 */
	public void loadItemList() {
		System.out.println(listItems.size() + ".....listItemssize...........");
		if (listItems.size() == 0) {
			lstOrderedItem.setVisibility(View.GONE);
		} else {
			lstOrderedItem.setVisibility(View.VISIBLE);
			itemsAdapter = new ItemsAddedAdapter(mContext, listItems);
			lstOrderedItem.setAdapter(itemsAdapter);
		}
		getTotal();
	}

	/**
	 * Sums columns 4–7 across all rows and shows the row count as collie. For example, rows with
	 * AW "1.5" and "2.0" give AW = 3.5, which is then passed to GlobalData.roundUp with 1 place.
	 */
	public void getTotal() {
		double AW = 0;
		double VW = 0;
		double CW = 0;
		double VCube = 0;

		// Each item holds name, length, width, height, AW, VW, CW, VCube
		for (int iCount = 0; iCount < listItems.size(); iCount++) {
			lstItemsAdded = listItems.get(iCount);
			AW += Double.parseDouble(lstItemsAdded.get(4));
			VW += Double.parseDouble(lstItemsAdded.get(5));
			CW += Double.parseDouble(lstItemsAdded.get(6));
			VCube += Double.parseDouble(lstItemsAdded.get(7));
		}

		txtCollie.setText(listItems.size() + "");
		txtAW.setText(GlobalData.roundUp(AW, 1) + "");
		txtVW.setText(GlobalData.roundUp(VW, 1) + "");
		txtCW.setText(GlobalData.roundUp(CW, 1) + "");
		txtVCube.setText(GlobalData.roundUp(VCube, 1) + "");
	}

	/**
	 * The three activity lists must be fetched first because the builders below read them from
	 * fields. The five JSON fields must be set before SaveOrder runs, since its background thread
	 * reads them.
	 */
	private void createOrderJson() {

		getAllInfoData = new ArrayList<String>();
		getAllOriginData = new ArrayList<String>();
		getAllDestData = new ArrayList<String>();

		getAllInfoData = ((Order_MainActivity) getActivity())
				.getAllInfoData();
		getAllOriginData = ((Order_MainActivity) getActivity())
				.getAllOriginData();
		getAllDestData = ((Order_MainActivity) getActivity())
				.getAllDestinationData();

		infoJson = createInfoJson();
		descJson = createJsonDescObject();
		originJson = createJsonOriginJson();
		destinationJson = createJsonDestinationJson();
		OrderItemJson = craeteOrderItemJson();

		SaveOrder asyncTask = new SaveOrder();
		asyncTask.execute();
	}

	/**
	 * Written on the UI thread by createOrderJson and read by SaveOrder.GetPostText on its
	 * background thread.
	 */
	JSONObject infoJson, descJson, originJson, destinationJson, OrderItemJson;
	List<String> itemsValues, getAllInfoData, getAllOriginData,
			getAllDestData;
	List<List<String>> items;

	/**
	 * Pairs keys and values by index; latitude, longitude and accuracy are stored as strings
	 * through concatenation.
	 */
	public JSONObject createInfoJson() {
		JSONObject jsonObj = null;
		// Keys and the value array below must keep the same length and order.
		String[] keys = { "imei", "phone", "lat", "lon", "acc" };
		String[] value = { GlobalData.getIMEINumber(mContext), mobNum,
				GlobalData.latitude + "", GlobalData.longitude + "",
				GlobalData.accuracy + "" };

		try {
			jsonObj = new JSONObject();

			for (int iCount = 0; iCount < keys.length; iCount++) {
				jsonObj.put(keys[iCount], value[iCount]);
			}

			System.out.println(jsonObj + "....jsonObjinfo.....");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * Takes the first three entries of the activity's info list, in order, as customer, pick_up
	 * and description. A list shorter than three throws IndexOutOfBoundsException, which is not
	 * caught here.
	 */
	public JSONObject createJsonDescObject() {
		JSONObject jsonObj = null;
		String[] keys = { "customer", "pick_up", "description" };

		try {
			jsonObj = new JSONObject();

			for (int iCount = 0; iCount < keys.length; iCount++) {
				jsonObj.put(keys[iCount], getAllInfoData.get(iCount));
			}

			System.out.println(jsonObj + "....jsonObjDesc.....");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * Maps the first ten entries of the origin list, by position, onto these keys; the activity's
	 * list must follow this order and hold at least ten entries.
	 */
	public JSONObject createJsonOriginJson() {
		JSONObject jsonObj = null;
		String[] keys = { "name", "company", "address", "city", "province",
				"country", "zip", "contact", "phone", "email" };

		try {
			jsonObj = new JSONObject();
			for (int iCount = 0; iCount < keys.length; iCount++) {
				jsonObj.put(keys[iCount], getAllOriginData.get(iCount));
			}

			System.out.println(jsonObj + "....jsonObjOrigin.....");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * Same ten-key mapping as the origin, applied to the destination list.
	 */
	public JSONObject createJsonDestinationJson() {
		JSONObject jsonObj = null;
		String[] keys = { "name", "company", "address", "city", "province",
				"country", "zip", "contact", "phone", "email" };

		try {
			jsonObj = new JSONObject();
			for (int iCount = 0; iCount < keys.length; iCount++) {
				jsonObj.put(keys[iCount], getAllDestData.get(iCount));
			}

			System.out.println(jsonObj + "....jsonObjDest.....");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * Each row sends only its first five cells (name, length, width, height, and AW under the key
	 * "weight"), so VW, CW and VCube are not part of the item objects.
	 */
	public JSONObject craeteOrderItemJson() {
		JSONObject jsonObj = null;
		JSONArray jsonArrayItem = new JSONArray();
		System.out.println(listItems.size() + "......listItems.size()............");
		for (int iparent = 0; iparent < listItems.size(); iparent++) {
			JSONObject jsonItemObj;
			List<String> currentItem = new ArrayList<String>();
			currentItem = listItems.get(iparent);
			jsonItemObj = new JSONObject();
			for (int iChild = 0; iChild < 5; iChild++) {
				String[] ItemKeys = { "name", "length", "width", "height",
						"weight" };
				String[] ItemValues = { currentItem.get(0),
						currentItem.get(1), currentItem.get(2),
						currentItem.get(3), currentItem.get(4) };
				try {
					jsonItemObj.put(ItemKeys[iChild], ItemValues[iChild]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			jsonArrayItem.put(jsonItemObj);
		}

		// The service is "" when no real service is selected; the note is trimmed.
		String[] keys = { "service", "note" };
		String[] values = { selectedService(),
				edtNote.getText().toString().trim() };

		try {
			jsonObj = new JSONObject();
			for (int iCount = 0; iCount < keys.length; iCount++) {
				jsonObj.put(keys[iCount], values[iCount]);
			}
			jsonObj.put("item", jsonArrayItem);

			System.out.println(jsonObj + "....jsonObjorderitem.....");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * The picked service, or "" while the service list holds none (its placeholder row, or nothing
	 * loaded).
	 */
	private String selectedService() {
		// getSelectedItemPosition returns -1 when nothing is selected, and the placeholder row
		// sits at 0 with an empty serviceNameList; the bounds check maps both cases to "".
		int position = spinServiceList.getSelectedItemPosition();
		return position >= 0 && position < serviceNameList.size() ? serviceNameList
				.get(position) : "";
	}

	public static final String TAG_RESPONSE = "response";
	public static final String TAG_MESSAGE = "message";

	public static final String TAG_ITEM = "item";

	public static final String TAG_ITEMID = "ItemID";
	public static final String TAG_NAME = "name";
	public static final String TAG_DESCRIPTION = "Description";
	public static final String TAG_LENGTH = "length";
	public static final String TAG_WIDTH = "width";
	public static final String TAG_HEIGHT = "height";
	public static final String TAG_WEIGHT = "weight";
	public static final String TAG_ORDERID = "OrderID";
	public static final String TAG_COLLIE = "collie";
	public static final String TAG_ORDER = "order";
	public static final String TAG_SERVICE = "service";
	public static final String TAG_ORIGIN = "origin";
	public static final String TAG_NOTE = "note";
	public static final String TAG_DESTINATION = "destination";
	public static final String TAG_DATA = "data";

	String str_message;
	/**
	 * Set on the background thread in GetPostText and read in onPostExecute to choose between
	 * moving to step 5 and showing str_message.
	 */
	boolean isOrderSuccess = false;

	/**
	 * Shows a progress dialog, posts the order off the UI thread, parses the reply, and then
	 * either opens step 5 or shows the server message.
	 */
	class SaveOrder extends AsyncTask<Void, Void, Void> {
		ProgressDialog Dialog;

		@Override
		protected void onPreExecute() {
			Dialog = ProgressDialog.show(mContext, "Fetching data",
					"Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				GetPostText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return null;
		}

		public void GetPostText() throws UnsupportedEncodingException {
			JSONObject json;
			try {

				// The keys pair with the values by index. Every JSON field must be non-null here,
				// which createOrderJson ensures by building them before execute; otherwise the
				// outer catch swallows the failure.
				String keys[] = { "info", "header", "origin", "destination",
						"order" };
				String value[] = { infoJson.toString(), descJson.toString(),
						originJson.toString(), destinationJson.toString(),
						OrderItemJson.toString() };

				String webService = "save_order.php";

				json = Order_MainActivity.getJsonObject(webService, keys, value);

				try {
					items = new ArrayList<List<String>>();

					String str_response = json.getString(TAG_RESPONSE);
					str_message = json.getString(TAG_MESSAGE);

					// Any response other than "true", ignoring case, counts as a failure.
					if (str_response.equalsIgnoreCase("true")) {
						isOrderSuccess = true;
					} else {
						isOrderSuccess = false;
					}

					// These reads come after the success flag is set. If any key is missing, the
					// JSONException skips submitOrderItem, but a "true" response still leads to
					// step 5.
					String str_collie = json.getString(TAG_COLLIE);
					String str_order = json.getString(TAG_ORDER);
					String str_service = json.getString(TAG_SERVICE);
					String str_origin = json.getString(TAG_ORIGIN);
					String str_note = json.getString(TAG_NOTE);
					String str_destination = json.getString(TAG_DESTINATION);
					String str_chargeable = json.getString("chargeable");

					JSONArray item = json.getJSONArray(TAG_ITEM);

					for (int item_i = 0; item_i < item.length(); item_i++) {
						itemsValues = new ArrayList<String>();

						JSONObject item_obj = item.getJSONObject(item_i);
						String str_ItemID = item_obj.getString(TAG_ITEMID);
						String str_Description = item_obj
								.getString("ItemName");
						String str_Weight = item_obj.getString("Weight");
						String str_OrderID = item_obj.getString(TAG_ORDERID);
						String str_Length = item_obj.getString("Length");
						String str_Height = item_obj.getString("Height");
						String str_Width = item_obj.getString("Width");

						// Reply rows keep this order (ItemID, ItemName, Weight, OrderID, Length,
						// Height, Width), which differs from the column order used in listItems.
						String str[] = { str_ItemID, str_Description,
								str_Weight, str_OrderID, str_Length,
								str_Height, str_Width };

						for (int i = 0; i < str.length; i++) {
							itemsValues.add(str[i]);
						}

						// After the loop, the collected rows and header strings go to the activity
						// through submitOrderItem.
						items.add(itemsValues);
					}
					((Order_MainActivity) getActivity()).submitOrderItem(
							str_collie, str_order, str_service, str_origin,
							str_note, str_destination, str_chargeable, items);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The result is acted on only if the dialog is still showing. Exceptions, such as
				// navigating after the fragment has lost its activity, are printed and dropped.
				if (Dialog.isShowing()) {
					Dialog.dismiss();

					if (isOrderSuccess) {
						Fragment fragment;
						FragmentTransaction fragmentTransaction;

						fragment = new OrderCreateShipment5();
						fragmentTransaction = getFragmentManager()
								.beginTransaction();
						fragmentTransaction.replace(R.id.content_frame,
								fragment);
						// Added to the back stack so Back from step 5 returns here.
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					} else {
						GlobalData.showToast(str_message, mContext);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty until setup copies the activity's service name; populateServiceSpinner uses it to
	 * restore the selection.
	 */
	String strService = "";

	boolean isServiceSucess = false;
	String strServiceMessage, strServiceResponse;

	boolean isItemSucess = false;
	String strItemMessage, strItemResponse;

	/**
	 * Runs the service request and then the item request one after another on one background
	 * thread, then fills both spinners on the UI thread.
	 */
	class GetServiceAndItemList extends AsyncTask<Void, Void, Void> {
		ProgressDialog Dialog;

		@Override
		protected void onPreExecute() {
			Dialog = ProgressDialog.show(mContext, "Fetching data",
					"Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {

				GetServiceText();
				GetItemListText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return null;
		}

		public void GetServiceText() throws UnsupportedEncodingException {
			JSONObject json;
			try {

				// Starts empty, so a failed request leaves no services and the spinner later shows
				// its placeholder row.
				serviceNameList = new ArrayList<String>();

				String keys[] = { "imei", "phone" };
				String value[] = { GlobalData.getIMEINumber(mContext), mobNum,
						GlobalData.term };

				String webService = "list_service.php";

				json = Order_MainActivity.getJsonObject(webService, keys, value);

				try {
					strServiceMessage = json.getString(TAG_MESSAGE);
					strServiceResponse = json.getString(TAG_RESPONSE);

					// This flag alone decides whether the service spinner is filled; names parsed
					// after a non-"true" response are not shown.
					if (strServiceResponse.equalsIgnoreCase("true")) {
						isServiceSucess = true;
					} else {
						isServiceSucess = false;
					}

					JSONArray data = json.getJSONArray(TAG_DATA);

					for (int data_i = 0; data_i < data.length(); data_i++) {
						JSONObject temp = data.getJSONObject(data_i);
						String name = temp.getString(TAG_NAME);

						serviceNameList.add(name);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void GetItemListText() throws UnsupportedEncodingException {
			JSONObject json;
			try {

				// Reset before the request, so on any failure the item listener and add handler
				// see an empty catalog.
				ItemNameList = new ArrayList<ListItemModel>();

				String keys[] = { "imei", "phone", "term" };
				String value[] = { GlobalData.getIMEINumber(mContext), mobNum,
						GlobalData.term };

				String webService = "list_item.php";

				json = Order_MainActivity.getJsonObject(webService, keys, value);

				try {
					strItemMessage = json.getString(TAG_MESSAGE);
					strItemResponse = json.getString(TAG_RESPONSE);

					if (strItemResponse.equalsIgnoreCase("true")) {
						isItemSucess = true;
					} else {
						isItemSucess = false;
					}

					JSONArray data = json.getJSONArray(TAG_DATA);

					for (int data_i = 0; data_i < data.length(); data_i++) {
						JSONObject temp = data.getJSONObject(data_i);
						String weight = temp.getString(TAG_WEIGHT);
						String height = temp.getString(TAG_HEIGHT);
						String width = temp.getString(TAG_WIDTH);
						String name = temp.getString(TAG_NAME);
						String length = temp.getString(TAG_LENGTH);

						// Argument order name, length, width, height, weight matches the getters
						// the item listener reads.
						ItemNameList.add(new ListItemModel(name, length, width,
								height, weight));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();

					// A spinner whose flag is false gets no adapter, leaving its selection at -1
					// or the earlier adapter in place.
					if (isServiceSucess) {
						populateServiceSpinner();
					}

					if (isItemSucess) {
						populateItemSpinner();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With no services, the spinner shows one placeholder row, so spinner positions equal
	 * serviceNameList indices only when the list is non-empty.
	 */
	private void populateServiceSpinner() {
		ArrayList<String> spinnerServiceItemName = new ArrayList<String>();
		System.out.println(serviceNameList.size()
				+ ".......customerNameList.size()...........");

		if (serviceNameList.size() == 0) {
			spinnerServiceItemName.add("No service to select");
		} else {
			for (int iCount = 0; iCount < serviceNameList.size(); iCount++) {
				spinnerServiceItemName.add(serviceNameList.get(iCount));
			}
		}

		String[] serviceList = spinnerServiceItemName
				.toArray(new String[spinnerServiceItemName.size()]);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item, serviceList);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinServiceList.setAdapter(spinnerArrayAdapter);

		// Reselects the service whose name matches strService, ignoring case; the selection is
		// posted to run after the current UI work. If several names match, the last one posted
		// wins.
		for (int i = 0; i < spinnerServiceItemName.size(); i++) {
			if (spinnerServiceItemName.get(i).equalsIgnoreCase(strService)) {
				final int position = i;
				spinServiceList.post(new Runnable() {
					@Override
					public void run() {
						spinServiceList.setSelection(position);
					}
				});
			}
		}
	}

	/**
	 * Mirrors populateServiceSpinner with a "No item to select" placeholder; the item listener's
	 * bounds check relies on that row sitting past the end of the empty ItemNameList.
	 */
	private void populateItemSpinner() {
		ArrayList<String> spinnerItemListName = new ArrayList<String>();
		System.out.println(ItemNameList.size()
				+ "..........ItemNameList.size().........");

		if (ItemNameList.size() == 0) {
			spinnerItemListName.add("No item to select");
		} else {
			for (int iCount = 0; iCount < ItemNameList.size(); iCount++) {
				spinnerItemListName.add(ItemNameList.get(iCount).getName());
			}
		}

		String[] itemList = spinnerItemListName
				.toArray(new String[spinnerItemListName.size()]);
		ArrayAdapter<String> spinnerArrayAdapterItem = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item, itemList);
		spinnerArrayAdapterItem
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinItemList.setAdapter(spinnerArrayAdapterItem);
	}
}
