/*
 * Plain holder of nine contact fields, each a nullable string set by the application, together
 * with the property keys they travel under. Every key is USER_DATA_PREFIX followed by the field
 * name, so the prefix alone is enough to pick all user data out of a flat property set.
 */
package de.landalin.lm.spi.userData;

/**
 * Contact data of the user, filled in by the application and sent along with an online activation
 * request under the USER_DATA_* keys.
 */
public class UserData {

    public static final String USER_DATA_PREFIX = "userData.";
    /**
     * Example: USER_DATA_FIRST_NAME is "userData.firstName"; the part after the prefix matches the
     * Java field name.
     */
    public static final String USER_DATA_FIRST_NAME = USER_DATA_PREFIX + "firstName";
    public static final String USER_DATA_LAST_NAME = USER_DATA_PREFIX + "lastName";
    public static final String USER_DATA_PHONE = USER_DATA_PREFIX + "phone";
    public static final String USER_DATA_COMPANY = USER_DATA_PREFIX + "company";
    public static final String USER_DATA_EMAIL = USER_DATA_PREFIX + "email";
    public static final String USER_DATA_ADDRESS = USER_DATA_PREFIX + "address";
    public static final String USER_DATA_CITY = USER_DATA_PREFIX + "city";
    public static final String USER_DATA_ZIP = USER_DATA_PREFIX + "zip";
    /**
     * Changing USER_DATA_PREFIX renames all nine keys at once, since every key is concatenated
     * from it.
     */
    public static final String USER_DATA_COUNTRY = USER_DATA_PREFIX + "country";

    /**
     * No field is checked or trimmed: all start as null, and each setter stores exactly what it is
     * given, empty strings included.
     */
    private String firstName, lastName, phone, company, email, address, city, zip, country;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
