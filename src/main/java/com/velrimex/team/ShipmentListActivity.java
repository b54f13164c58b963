/*
 * Holds one Realm instance for the activity's life, opened in onCreate and closed in onDestroy.
 * showShipments queries all ModelShipment rows into a result that the list adapter reads.
 * onActivityResult writes any returned data inside one transaction and then rebuilds the list. The
 * request code picks the write: ADD_SHIPMENT inserts a new shipment, and Constant's POP and POD
 * codes fill in the matching receiver, remark and time.
 */
package com.velrimex.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.model.Constant;
import com.velrimex.model.ModelShipment;
import com.velrimex.ui.ShipmentListDialog;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The shipments kept in Realm with their POP/POD state. Add looks a shipment up through
 * POPShipmentInput; tapping one offers its proof of pick-up or of delivery, whose receiver, remark
 * and time are kept on the shipment.
 */
public class ShipmentListActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Must differ from Constant.INTENT_CODE_DO_POP and INTENT_CODE_DO_POD, since onActivityResult
	 * tells the three flows apart by request code alone.
	 */
	static final int ADD_SHIPMENT = 1;

	Realm realm;
	ListView listShipment;
	RealmResults<ModelShipment> shipments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipment_list);
		realm = Realm.getDefaultInstance();
		listShipment = (ListView) findViewById(R.id.listShipment);
		listShipment.setOnItemClickListener(this);
		findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ShipmentListActivity.this, POPShipmentInput.class);
				mIntent.putExtra("intent-for-shipment-list", true);
				startActivityForResult(mIntent, ADD_SHIPMENT);
			}
		});
		showShipments();
	}

	private void showShipments() {
		shipments = realm.where(ModelShipment.class).findAll();
		// ArrayAdapter takes the RealmResults as its List; the overridden getView then overwrites
		// textView and fills both other lines itself.
		listShipment.setAdapter(new ArrayAdapter<ModelShipment>(this, R.layout.single_layout_shipment_list, R.id.textView, shipments) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ModelShipment ms = getItem(position);
				((TextView) row.findViewById(R.id.textView)).setText(ms.getJobCode());
				((TextView) row.findViewById(R.id.textLine2)).setText(ms.getAlamatFrom() + " - " + ms.getAlamatTo());
				((TextView) row.findViewById(R.id.textLine3)).setText("POP: " + state(ms.getStatusPOP()) + "   POD: " + state(ms.getStatusPOD()));
				return row;
			}
		});
	}

	/**
	 * Only status 2 reads Done; 0, 1 or any other value reads Pending.
	 */
	private static String state(int status) {
		return status == 2 ? "Done" : "Pending";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// shipments is the query behind the current adapter, so position picks the same shipment
		// the row shows.
		new ShipmentListDialog(this, shipments.get(position)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result writes nothing, but the list is still rebuilt below.
		if (resultCode == RESULT_OK) {
			realm.beginTransaction();
			if (requestCode == ADD_SHIPMENT) {
				ModelShipment ms = new ModelShipment();
				ms.setJobCode(data.getStringExtra("shipmentIdget"));
				ms.setAlamatFrom(data.getStringExtra("shipmentFrom"));
				ms.setAlamatTo(data.getStringExtra("shipmentTo"));
				ms.setShipmentPIC(data.getStringExtra("shipmentPic"));
				// A missing package extra gives a count of 0.
				ms.setPackageCount(data.getIntExtra("shipmentPackage", 0));
				// A shipment already listed keeps its POP/POD state.
				if (realm.where(ModelShipment.class).equalTo("jobCode", ms.getJobCode()).findFirst() == null) {
					realm.copyToRealmOrUpdate(ms);
				}
			} else {
				// The returned jobCode must already be stored, since findFirst gives null
				// otherwise and the setters below need an object.
				ModelShipment ms = realm.where(ModelShipment.class).equalTo("jobCode", data.getStringExtra("shipmentIdget")).findFirst();
				// Any other request code changes nothing, and the empty transaction still commits.
				if (requestCode == Constant.INTENT_CODE_DO_POP) {
					ms.setPenerimaPOP(data.getStringExtra("strReceiverName"));
					ms.setKeteranganPOP(data.getStringExtra("strRemark"));
					ms.setTimePOP(data.getStringExtra("strTime"));
				} else if (requestCode == Constant.INTENT_CODE_DO_POD) {
					ms.setPenerimaPOD(data.getStringExtra("strReceiverName"));
					ms.setKeteranganPOD(data.getStringExtra("strRemark"));
					ms.setTimePOD(data.getStringExtra("strTime"));
				}
			}
			realm.commitTransaction();
		}
		// Runs for every result, OK or not, setting a fresh adapter over a new query.
		showShipments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's RealmResults stop being usable once this instance is closed.
		realm.close();
	}
}
