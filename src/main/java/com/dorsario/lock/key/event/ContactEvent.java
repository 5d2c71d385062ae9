/*
 * Bus event holding a country code, a contact number and an email as plain strings, set and read
 * through accessors. Each stays null until its setter is called.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;

public class ContactEvent implements BusEvent {

  private String countryCode;
  private String contactNumber;
  private String email;

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getContactNumber() {
    return contactNumber;
  }

  public void setContactNumber(String contactNumber) {
    this.contactNumber = contactNumber;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
