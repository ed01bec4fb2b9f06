/*
 * Holds one ride record as plain fields: trip and route identifiers, driver name and phone,
 * direction, scheduled and actual start and end times, source and destination addresses, and a
 * running flag. Values go in through the thirteen-argument constructor, or through the no-argument
 * constructor followed by setters. They come out through matching getters. Nothing is parsed,
 * validated or derived, so every time and identifier stays as the text it was given.
 */
package com.bratador.trakomtransport.models;

public class RidesPojo {

    /**
     * All twelve text fields share one declaration. Times are kept as strings, so ordering or
     * comparing them is left to whoever reads them.
     */
    private String
            TripId,
            RouteId,
            RouteName,
            DriverName,
            DriverPhone,
            Direction,
            ScheduledStartTime,
            ScheduledEndTime,
            StartedTime,
            EndedTime,
            SourceAddress,
            DestinationAddress;
    /**
     * The boolean's accessors are named isRunning() and setRunning(), in the usual bean style for
     * booleans, rather than after the field's capitalised name.
     */
    private boolean IsRunning;

    /**
     * The argument order differs from the field order: isRunning comes after endedTime and before
     * sourceAddress and destinationAddress. The other twelve arguments are all String, so swapping
     * two of them still compiles, and positional callers must follow this signature exactly.
     */
    public RidesPojo(String tripId,
                     String routeId,
                     String routeName,
                     String driverName,
                     String driverPhone,
                     String direction,
                     String scheduledStartTime,
                     String scheduledEndTime,
                     String startedTime,
                     String endedTime,
                     boolean isRunning,
                     String sourceAddress,
                     String destinationAddress) {
        TripId = tripId;
        RouteId = routeId;
        RouteName = routeName;
        DriverName = driverName;
        DriverPhone = driverPhone;
        Direction = direction;
        ScheduledStartTime = scheduledStartTime;
        ScheduledEndTime = scheduledEndTime;
        StartedTime = startedTime;
        EndedTime = endedTime;
        IsRunning = isRunning;
        SourceAddress = sourceAddress;
        DestinationAddress = destinationAddress;
    }

    /**
     * Leaves every String field null and IsRunning false until the setters are called.
     */
    public RidesPojo() {
    }

    public String getTripId() {
        return TripId;
    }

    public String getRouteId() {
        return RouteId;
    }

    public String getRouteName() {
        return RouteName;
    }

    public String getDriverName() {
        return DriverName;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    public String getDirection() {
        return Direction;
    }

    public String getScheduledStartTime() {
        return ScheduledStartTime;
    }

    public String getScheduledEndTime() {
        return ScheduledEndTime;
    }

    public String getStartedTime() {
        return StartedTime;
    }

    public String getEndedTime() {
        return EndedTime;
    }

    public boolean isRunning() {
        return IsRunning;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public void setScheduledStartTime(String scheduledStartTime) {
        ScheduledStartTime = scheduledStartTime;
    }

    public void setScheduledEndTime(String scheduledEndTime) {
        ScheduledEndTime = scheduledEndTime;
    }

    public void setStartedTime(String startedTime) {
        StartedTime = startedTime;
    }

    public void setEndedTime(String endedTime) {
        EndedTime = endedTime;
    }

    public void setRunning(boolean running) {
        IsRunning = running;
    }

    public String getDestinationAddress() {
        return DestinationAddress;
    }

    public String getSourceAddress() {
        return SourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        SourceAddress = sourceAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        DestinationAddress = destinationAddress;
    }
}
