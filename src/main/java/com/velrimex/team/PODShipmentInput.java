package com.velrimex.team;

/**
 * Proof of delivery's shipment lookup: POPShipmentInput's screen with the delivery lookup
 * (shipment-mobile.json), opening PODShipmentDetail.
 */
public class PODShipmentInput extends POPShipmentInput {
	/**
	 * Set to "input" here when a lookup succeeds; PODSignature sets it to "sign".
	 */
	public static String currentIntent;

	{
		lookupPath = "shipment-mobile.json";
		stepTitle = "Proof of Delivery";
		detailScreen = PODShipmentDetail.class;
	}

	@Override
	void markInput() {
		currentIntent = "input";
	}
}
