/*
 * Holds a charging station as it is collected, in sections that stay null until entered, and
 * converts between two views of its piles. The districts store one entry per device and district;
 * getCovertDeviceInfos regroups these per device, and setCovertDeviceInfos writes a per-device
 * list back into the districts, matching devices by object or id and districts by name. The two
 * isOk checks gate submission, getAllNewDevices picks the devices still without an id, and
 * covertToCommit builds the submitted form with the photos split into online and local. clone
 * gives an independent copy through Java serialization.
 */
package com.torsanor.app.bean;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A charging station being collected: its base information (StationInfoWriteFragment), its
 * districts with the devices standing in each (PlugParkDeviceInfoFragment) and its photos.
 * Sections left empty are null.
 */
public class StationInfo extends BaseBean implements Cloneable {
    /**
     * covertToCommit sends this as the commit's id.
     */
    private String plugId;
    private String name;
    private Location location;
    private Service service;
    private OpenTime openTime;
    private Contact contact;
    private Payment payment;
    private Operator operator;
    /**
     * isAllStationInfoOk needs at least one entry; an empty list counts as unset.
     */
    private List<String> propertyType;
    /**
     * isAllStationInfoOk only checks that it is present; setInuse creates it on demand.
     */
    private Status status;
    private InuseInfo inuseInfo;
    /**
     * covertToCommit treats a filepath starting with http as an online photo and any other path,
     * or none, as a local file.
     */
    private Image.ImageList image;
    private String remark;
    /**
     * The stored form of the pile data: every district holds its own list of device entries, so a
     * device standing in two districts appears twice.
     */
    private List<Park> park;
    private List<DeviceInfo> simpleDevice;

    public String getPlugId() {
        return plugId;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public OpenTime getOpenTime() {
        return openTime;
    }

    public void setOpenTime(OpenTime openTime) {
        this.openTime = openTime;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public List<String> getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(List<String> propertyType) {
        this.propertyType = propertyType;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public InuseInfo getInuseInfo() {
        return inuseInfo;
    }

    public void setInuseInfo(InuseInfo inuseInfo) {
        this.inuseInfo = inuseInfo;
    }

    public Image.ImageList getImage() {
        return image;
    }

    public void setImage(Image.ImageList image) {
        this.image = image;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Park> getPark() {
        return park;
    }

    public void setPark(List<Park> park) {
        this.park = park;
    }

    public List<DeviceInfo> getSimpleDevice() {
        return simpleDevice;
    }

    /**
     * The in-use state (1 in use, 0 not yet) is kept in status, which is what is submitted.
     */
    public void setInuse(int inuse) {
        // Creates status on first use, so the in-use value can be set before any other status data
        // exists; a later call overwrites only inuse.
        if (status == null) {
            status = new Status();
        }
        status.setInuse(inuse);
    }

    /**
     * The base information is complete: name, position and address, open type and hours, property
     * type, state and at least one photo.
     */
    public boolean isAllStationInfoOk() {
        // Contact, payment, operator, in-use info, remark and the districts are optional here. The
        // location must pass its own isNull check and also have a non-empty address. Status is
        // checked only for presence, so an inuse of 0 still passes.
        return !TextUtils.isEmpty(name)
                && location != null && !location.isNull() && !TextUtils.isEmpty(location.getAddress())
                && service != null && !service.isNull()
                && openTime != null && !openTime.isNull()
                && propertyType != null && !propertyType.isEmpty()
                && status != null
                && image != null && !image.isNull();
    }

    /**
     * The piles are complete: at least one device, each with its model and the districts it
     * stands in. A station with no districts (a new one) has no piles to describe.
     */
    public boolean isPlugInfoOk() {
        // Regrouped per device, so each device is checked once however many districts it stands
        // in.
        List<Park.DeviceInfos> devices = getCovertDeviceInfos();
        // With no device entries at all the piles are complete only when there are no districts
        // either; districts that exist but hold no device fail the check.
        if (devices.isEmpty()) {
            return park == null || park.isEmpty();
        }
        for (Park.DeviceInfos device : devices) {
            // An entry without its model fails. The parks list that getCovertDeviceInfos builds
            // always has at least one district, since a device is created only from an entry.
            if (device.getDeviceInfo() == null || device.getParks() == null || device.getParks().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The districts hold the devices (one entry per device and district); this turns that into
     * one entry per device listing its districts with their pile counts and space numbers. Entries
     * are the same device when they hold the same object or the same device id.
     */
    public List<Park.DeviceInfos> getCovertDeviceInfos() {
        // The DeviceInfos and DevicePark objects are new on each call, but the DeviceFactory
        // objects are shared with the district entries, so changing a device's own fields shows in
        // park at once.
        List<Park.DeviceInfos> devices = new ArrayList<>();
        if (park == null) {
            return devices;
        }
        for (Park district : park) {
            // A district without a device list is skipped: it adds nothing here and appears in no
            // device's parks.
            if (district.getDeviceInfos() == null) {
                continue;
            }
            for (Park.DeviceInfos entry : district.getDeviceInfos()) {
                Park.DeviceInfos device = null;
                // A linear search over the devices found so far, so devices come out in the order
                // they first appear across the districts.
                for (Park.DeviceInfos known : devices) {
                    if (isSameDevice(known.getDeviceInfo(), entry.getDeviceInfo())) {
                        device = known;
                        break;
                    }
                }
                // The first entry seen for a device supplies its remark; remarks on its entries in
                // later districts are dropped.
                if (device == null) {
                    device = new Park.DeviceInfos();
                    device.setDeviceInfo(entry.getDeviceInfo());
                    device.setDeviceRemark(entry.getDeviceRemark());
                    device.setParks(new ArrayList<Park.DevicePark>());
                    devices.add(device);
                }
                // One DevicePark per entry, carrying the district's name together with that
                // entry's own pile count and space numbers.
                Park.DevicePark devicePark = new Park.DevicePark();
                devicePark.setParkName(district.getParkName());
                devicePark.setParkNum(entry.getParkNum());
                devicePark.setParkingSpaceNumbers(entry.getParkingSpaceNumbers());
                // Appending to the found device's list gathers its districts in the order they
                // appear in park.
                device.getParks().add(devicePark);
            }
        }
        // Worked example: a device in district A with parkNum 4 and spaces "1 2", and in district
        // B with parkNum 3 and no spaces, gets parks [A, B], parkNum "2" (the number of districts)
        // and spaces "1 2". Empty space numbers are skipped, the rest are joined with one space
        // each, and the trailing space is trimmed.
        for (Park.DeviceInfos device : devices) {
            StringBuilder numbers = new StringBuilder();
            for (Park.DevicePark devicePark : device.getParks()) {
                if (!TextUtils.isEmpty(devicePark.getParkingSpaceNumbers())) {
                    numbers.append(devicePark.getParkingSpaceNumbers()).append(' ');
                }
            }
            device.setParkNum(String.valueOf(device.getParks().size()));
            device.setParkingSpaceNumbers(numbers.toString().trim());
        }
        return devices;
    }

    /**
     * The reverse of getCovertDeviceInfos: each device goes into every district it names (a
     * district not known yet is added), with that district's pile count and space numbers.
     */
    public void setCovertDeviceInfos(List<Park.DeviceInfos> devices) {
        // A station without districts gets an empty list, so that the districts the devices name
        // can be added to it.
        if (park == null) {
            park = new ArrayList<>();
        }
        // Every district's device list is replaced first, so the given list becomes the whole pile
        // data; districts that no device names stay, with empty lists.
        for (Park district : park) {
            district.setDeviceInfos(new ArrayList<Park.DeviceInfos>());
        }
        // devices must not be null, or the loop throws NullPointerException; a device with no
        // parks list is left out of every district.
        for (Park.DeviceInfos device : devices) {
            if (device.getParks() == null) {
                continue;
            }
            for (Park.DevicePark devicePark : device.getParks()) {
                Park district = null;
                // Districts match by name through TextUtils.equals, so two null names match; when
                // two districts share a name, the first one receives the device.
                for (Park known : park) {
                    if (TextUtils.equals(known.getParkName(), devicePark.getParkName())) {
                        district = known;
                        break;
                    }
                }
                // New districts are appended after the existing ones, in the order the devices
                // name them.
                if (district == null) {
                    district = new Park();
                    district.setParkName(devicePark.getParkName());
                    district.setDeviceInfos(new ArrayList<Park.DeviceInfos>());
                    park.add(district);
                }
                // Each district gets its own entry, but all of them hold the same DeviceFactory
                // object, which lets getCovertDeviceInfos merge them again even for a device
                // without an id; the device remark is repeated in every entry.
                Park.DeviceInfos entry = new Park.DeviceInfos();
                entry.setDeviceInfo(device.getDeviceInfo());
                entry.setDeviceRemark(device.getDeviceRemark());
                entry.setParkNum(devicePark.getParkNum());
                entry.setParkingSpaceNumbers(devicePark.getParkingSpaceNumbers());
                district.getDeviceInfos().add(entry);
            }
        }
    }

    /**
     * Same object, or both present with the same non-empty device id. Two entries whose devices
     * are both null count as one device, while two distinct objects without ids stay apart, for
     * example two new devices entered separately.
     */
    private static boolean isSameDevice(DeviceFactory a, DeviceFactory b) {
        return a == b || (a != null && b != null && !TextUtils.isEmpty(a.getDeviceId())
                && a.getDeviceId().equals(b.getDeviceId()));
    }

    /**
     * The devices described here that the server does not know yet (no device id): they are
     * added before the station is submitted, and their new ids written back.
     */
    public List<DeviceFactory> getAllNewDevices() {
        List<DeviceFactory> devices = new ArrayList<>();
        // Goes through the per-device view, so a new device standing in several districts is
        // listed only once.
        for (Park.DeviceInfos device : getCovertDeviceInfos()) {
            DeviceFactory factory = device.getDeviceInfo();
            // A device counts only when it has no id yet and getDeviceInfoCache is non-null; one
            // lacking either is left out.
            if (factory != null && TextUtils.isEmpty(factory.getDeviceId()) && factory.getDeviceInfoCache() != null) {
                devices.add(factory);
            }
        }
        return devices;
    }

    /**
     * A deep copy (through serialization), so edits to it leave this station as it is.
     */
    @Override
    public StationInfo clone() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the object stream, so the byte array holds the whole object before
            // it is read back.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (StationInfo) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Any object in the graph that cannot be serialized makes writeObject throw an
            // IOException, which surfaces here as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The form the server takes: the same sections, with the photos split into those already
     * online (image) and the local files to upload (localImage).
     */
    public StationInfo4Commit covertToCommit() {
        StationInfo4Commit commit = new StationInfo4Commit();
        commit.setId(plugId);
        commit.setName(name);
        commit.setLocation(location);
        commit.setService(service);
        commit.setOpenTime(openTime);
        commit.setContact(contact);
        commit.setPayment(payment);
        commit.setOperator(operator);
        commit.setPropertyType(propertyType);
        commit.setInuseInfo(inuseInfo);
        commit.setRemark(remark);
        // park is passed in its stored per-district form, not the per-device view.
        commit.setPark(park);
        // Both lists are always created, so the commit carries empty image lists rather than nulls
        // when there are no photos.
        Image.ImageList online = new Image.ImageList();
        Image.ImageList local = new Image.ImageList();
        online.setImages(new ArrayList<Image>());
        local.setImages(new ArrayList<Image>());
        if (image != null && image.getImages() != null) {
            for (Image item : image.getImages()) {
                // A path starting with http, which includes https, counts as already online; a
                // null or any other path is a local file to upload. Each list keeps the photos'
                // original order.
                String path = item.getFilepath();
                (path != null && path.startsWith("http") ? online : local).getImages().add(item);
            }
        }
        commit.setImage(online);
        commit.setLocalImage(local);
        return commit;
    }

    public static class Contact extends BaseBean {
        private List<String> phones;

        public List<String> getPhones() {
            return phones;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        /** Nothing entered. */
        public boolean isNull() {
            // An empty phone list counts the same as no list.
            return phones == null || phones.isEmpty();
        }
    }

    public static class Image extends BaseBean implements Cloneable {
        private String filename;
        private String filepath;
        private int width;
        private int height;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * A field copy through super.clone; the fields are strings and ints, so the copy shares
         * nothing that can be changed in place.
         */
        @Override
        public Image clone() {
            try {
                return (Image) super.clone();
            } catch (CloneNotSupportedException e) {
                // Image implements Cloneable, so this is not expected to run.
                throw new AssertionError(e);
            }
        }

        /** The station's photos in display order. */
        public static class ImageList extends BaseBean {
            private List<Image> images;

            public List<Image> getImages() {
                return images;
            }

            public void setImages(List<Image> images) {
                this.images = images;
            }

            /** No photo. */
            public boolean isNull() {
                return images == null || images.isEmpty();
            }
        }
    }

    public static class InuseInfo extends BaseBean {
        private String inuseTime;

        public String getInuseTime() {
            return inuseTime;
        }

        public void setInuseTime(String inuseTime) {
            this.inuseTime = inuseTime;
        }

        /** Nothing entered. */
        public boolean isNull() {
            return TextUtils.isEmpty(inuseTime);
        }
    }

    /** A station's position and address parts as entered (the collection form leaves adCode unset). */
    public static class Location extends com.torsanor.app.bean.Location {
        /** Nothing entered. */
        public boolean isNull() {
            // Empty only when the inherited check passes and every address part is also empty; a
            // single filled part, such as an address extension alone, makes it non-empty.
            return super.isNull() && TextUtils.isEmpty(getProvince()) && TextUtils.isEmpty(getCity())
                    && TextUtils.isEmpty(getDistrict()) && TextUtils.isEmpty(getAddress()) && TextUtils.isEmpty(getAddressExt());
        }
    }

    public static class OpenTime extends BaseBean {
        private boolean openAllDay;
        private String openTimeWorkday;
        private String closeTimeWorkday;
        private String openTimeWeekend;
        private String closeTimeWeekend;

        public boolean isOpenAllDay() {
            return openAllDay;
        }

        public void setOpenAllDay(boolean openAllDay) {
            this.openAllDay = openAllDay;
        }

        public String getOpenTimeWorkday() {
            return openTimeWorkday;
        }

        public void setOpenTimeWorkday(String openTimeWorkday) {
            this.openTimeWorkday = openTimeWorkday;
        }

        public String getCloseTimeWorkday() {
            return closeTimeWorkday;
        }

        public void setCloseTimeWorkday(String closeTimeWorkday) {
            this.closeTimeWorkday = closeTimeWorkday;
        }

        public String getOpenTimeWeekend() {
            return openTimeWeekend;
        }

        public void setOpenTimeWeekend(String openTimeWeekend) {
            this.openTimeWeekend = openTimeWeekend;
        }

        public String getCloseTimeWeekend() {
            return closeTimeWeekend;
        }

        public void setCloseTimeWeekend(String closeTimeWeekend) {
            this.closeTimeWeekend = closeTimeWeekend;
        }

        /** Nothing entered. */
        public boolean isNull() {
            // Choosing open all day counts as entered even with no hours; otherwise any one of the
            // four times is enough.
            return !openAllDay && TextUtils.isEmpty(openTimeWorkday) && TextUtils.isEmpty(closeTimeWorkday)
                    && TextUtils.isEmpty(openTimeWeekend) && TextUtils.isEmpty(closeTimeWeekend);
        }
    }

    public static class Operator extends BaseBean {
        private String operatorName;
        private String operatorPhone;
        private String operatorDescription;

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getOperatorPhone() {
            return operatorPhone;
        }

        public void setOperatorPhone(String operatorPhone) {
            this.operatorPhone = operatorPhone;
        }

        public String getOperatorDescription() {
            return operatorDescription;
        }

        public void setOperatorDescription(String operatorDescription) {
            this.operatorDescription = operatorDescription;
        }

        /** Nothing entered. */
        public boolean isNull() {
            return TextUtils.isEmpty(operatorName) && TextUtils.isEmpty(operatorPhone) && TextUtils.isEmpty(operatorDescription);
        }
    }

    /**
     * A district of the station (a car park, a floor) and the devices standing in it.
     */
    public static class Park extends BaseBean {
        /**
         * The key that setCovertDeviceInfos matches districts by.
         */
        private String parkName;
        /**
         * May be null; getCovertDeviceInfos skips such a district.
         */
        private List<DeviceInfos> deviceInfos;

        public String getParkName() {
            return parkName;
        }

        public void setParkName(String parkName) {
            this.parkName = parkName;
        }

        public List<DeviceInfos> getDeviceInfos() {
            return deviceInfos;
        }

        public void setDeviceInfos(List<DeviceInfos> deviceInfos) {
            this.deviceInfos = deviceInfos;
        }

        /**
         * A device in one district (as a district holds it), or a device with all its districts (as
         * getCovertDeviceInfos and the device rows give it): pile count and space numbers, remark.
         */
        public static class DeviceInfos extends BaseBean {
            /**
             * The identity of this object, or its device id, decides which entries are one device.
             */
            private DeviceFactory deviceInfo;
            /**
             * Filled in the per-device form; setCovertDeviceInfos leaves it unset on the entries
             * it stores in districts.
             */
            private List<DevicePark> parks;
            /**
             * A string: in a district entry the pile count there, in the per-device form the
             * number of districts the device stands in.
             */
            private String parkNum;
            /**
             * In the per-device form, the districts' space numbers joined by single spaces.
             */
            private String parkingSpaceNumbers;
            private String deviceRemark;

            public DeviceFactory getDeviceInfo() {
                return deviceInfo;
            }

            public void setDeviceInfo(DeviceFactory deviceInfo) {
                this.deviceInfo = deviceInfo;
            }

            public List<DevicePark> getParks() {
                return parks;
            }

            public void setParks(List<DevicePark> parks) {
                this.parks = parks;
            }

            public String getParkNum() {
                return parkNum;
            }

            public void setParkNum(String parkNum) {
                this.parkNum = parkNum;
            }

            public String getParkingSpaceNumbers() {
                return parkingSpaceNumbers;
            }

            public void setParkingSpaceNumbers(String parkingSpaceNumbers) {
                this.parkingSpaceNumbers = parkingSpaceNumbers;
            }

            public String getDeviceRemark() {
                return deviceRemark;
            }

            public void setDeviceRemark(String deviceRemark) {
                this.deviceRemark = deviceRemark;
            }
        }

        /** A district a device stands in, with its pile count and parking space numbers. */
        public static class DevicePark extends BaseBean {
            /** Picked in the district list. */
            public boolean isCheck;
            private String parkName;
            private String parkNum;
            private String parkingSpaceNumbers;

            public String getParkName() {
                return parkName;
            }

            public void setParkName(String parkName) {
                this.parkName = parkName;
            }

            public String getParkNum() {
                return parkNum;
            }

            public void setParkNum(String parkNum) {
                this.parkNum = parkNum;
            }

            public String getParkingSpaceNumbers() {
                return parkingSpaceNumbers;
            }

            public void setParkingSpaceNumbers(String parkingSpaceNumbers) {
                this.parkingSpaceNumbers = parkingSpaceNumbers;
            }
        }
    }

    public static class Payment extends BaseBean {
        private int paymentType;
        private double pricePerUnit;
        private String priceDescription;
        private String priceService;
        private String priceParking;
        private String paymentDescription;

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public double getPricePerUnit() {
            return pricePerUnit;
        }

        public void setPricePerUnit(double pricePerUnit) {
            this.pricePerUnit = pricePerUnit;
        }

        public String getPriceDescription() {
            return priceDescription;
        }

        public void setPriceDescription(String priceDescription) {
            this.priceDescription = priceDescription;
        }

        public String getPriceService() {
            return priceService;
        }

        public void setPriceService(String priceService) {
            this.priceService = priceService;
        }

        public String getPriceParking() {
            return priceParking;
        }

        public void setPriceParking(String priceParking) {
            this.priceParking = priceParking;
        }

        public String getPaymentDescription() {
            return paymentDescription;
        }

        public void setPaymentDescription(String paymentDescription) {
            this.paymentDescription = paymentDescription;
        }

        /** Nothing entered. */
        public boolean isNull() {
            // A type of 0 and a price of 0 count as not set, so a price of 0 with nothing else
            // filled in reads as nothing entered.
            return paymentType == 0 && pricePerUnit == 0 && TextUtils.isEmpty(priceDescription) && TextUtils.isEmpty(priceService)
                    && TextUtils.isEmpty(priceParking) && TextUtils.isEmpty(paymentDescription);
        }
    }

    public static class Service extends BaseBean {
        private int serviceType;
        private String serviceDescription;

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public String getServiceDescription() {
            return serviceDescription;
        }

        public void setServiceDescription(String serviceDescription) {
            this.serviceDescription = serviceDescription;
        }

        /** Nothing entered. */
        public boolean isNull() {
            // A service type of 0 counts as not chosen.
            return serviceType == 0 && TextUtils.isEmpty(serviceDescription);
        }
    }

    /**
     * No isNull check here: its presence alone satisfies isAllStationInfoOk, whatever inuse holds.
     */
    public static class Status extends BaseBean {
        private int inuse;

        public int getInuse() {
            return inuse;
        }

        public void setInuse(int inuse) {
            this.inuse = inuse;
        }
    }
}
