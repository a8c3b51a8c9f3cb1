package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the reverse geocoding service: for a point, the places it lies in, each made of
 * address components (city, country …) tagged with their types.
 */
public class GeoResults implements Serializable {

    public String status;
    public List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean implements Serializable {

        public String formatted_address;
        public List<AddressComponentsBean> address_components;

        public String getFormatted_address() {
            return formatted_address;
        }

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean implements Serializable {

            public String long_name;
            public String short_name;
            /** Such as "locality", "country", "political". */
            public List<String> types;

            public String getLong_name() {
                return long_name;
            }

            public String getShort_name() {
                return short_name;
            }

            public List<String> getTypes() {
                return types;
            }
        }
    }
}
