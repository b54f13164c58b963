/* Stands in for libiconv.so, the character-set library that ships with the ZBar barcode scanner.
 * PickUpPage, ViewPage and POPShipmentInput load it by name; the ZBar stand-in needs nothing from it. */
