/*
 * Holds one contact's ten text fields, set once in the constructor and exposed through getters
 * only, so a built contact never changes through this class.
 */
package com.velrimex.order;

/**
 * One contact of list_contact.php, offered as origin or destination.
 */
public class ContactModel {
    private String company, name, address, city, province, country, zip, contact, phone, email;

    /**
     * All ten arguments are Strings taken by position, so swapping two, such as city and province,
     * still compiles; callers must keep this exact order.
     */
    public ContactModel(String company, String name, String address, String city, String province,
            String country, String zip, String contact, String phone, String email) {
        this.company = company;
        this.name = name;
        this.address = address;
        this.city = city;
        this.province = province;
        this.country = country;
        this.zip = zip;
        this.contact = contact;
        this.phone = phone;
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
