/*
 * Plain mutable customer record with public getters and setters and no validation, so any field
 * may stay null. The only default is an empty parameter map.
 */
package testService.entity.customer;

import java.util.HashMap;

public class Customer {
    private String customerId;
    private String name;
    private String status;
    private Long phone;
    /**
     * Starts as an empty map, so the getter returns non-null unless the setter is given null; the
     * getter hands out this same map, so edits through it change the customer.
     */
    private HashMap<String, String > additionalParameters = new HashMap<>();
    private String pd;

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public Long getPhone() {
        return phone;
    }

    public HashMap<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public String getPd() {
        return pd;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPhone(Long phone) {
        this.phone = phone;
    }

    /**
     * Stores the caller's map reference as is, so later changes by the caller show up here.
     */
    public void setAdditionalParameters(HashMap<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }
}
