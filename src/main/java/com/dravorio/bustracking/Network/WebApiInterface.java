/*
 * Retrofit service listing the app's HTTP calls. Each method takes the whole endpoint through
 * @Url, so the caller builds it, for example base URL + "api/" + language + "/Auth/Login" as
 * LoginProvider does. Authenticated calls take the Authorization header value exactly as passed.
 * Every method returns a Call, which sends nothing until it is enqueued or executed.
 */
package com.dravorio.bustracking.Network;

import com.dravorio.bustracking.Models.Bus;
import com.dravorio.bustracking.Models.BusLocation;
import com.dravorio.bustracking.Models.BusResponse;
import com.dravorio.bustracking.Models.LatLng;
import com.dravorio.bustracking.Models.Response.BusDataResponse;
import com.dravorio.bustracking.Models.Response.LoginResponse;
import com.dravorio.bustracking.Models.Response.StartTripResponse;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Models.request.EndTripRequest;
import com.dravorio.bustracking.Models.request.GetRouteRequest;
import com.dravorio.bustracking.Models.request.LoginRequest;
import com.dravorio.bustracking.Models.request.SendStudentStatusRequest;
import com.dravorio.bustracking.Models.request.StartTripRequest;
import com.dravorio.bustracking.Models.request.UpdateBusLocationRequest;
import com.dravorio.bustracking.Models.request.UpdateStudentLocationRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface WebApiInterface{

    /**
     * The only call without an Authorization header; it sets Content-Type itself and posts the
     * credentials as the JSON body.
     */
    @POST
    Call<LoginResponse> login(@Header("Content-Type")String contentType,
                              @Url String url,
                              @Body LoginRequest request);

    /**
     * getBuses returns one BusDataResponse object, while getAllBuses returns a JSON array mapped
     * to a list of Bus.
     */
    @GET
    Call<BusDataResponse> getBuses(@Url String url, @Header("Authorization") String token);

    @GET
    Call<List<Bus>> getAllBuses(@Url String url, @Header("Authorization") String token);

    @GET
    Call<BusResponse> getBusLocation(@Url String url, @Header("Authorization") String token);

    @GET
    Call<List<StudentResponse>> getStudents(@Url String url, @Header("Authorization") String token);

    /**
     * Several POSTs here declare a bare Integer response body rather than a response object, so
     * the server's body is read as a single number.
     */
    @POST
    Call<Integer> updateLocation(@Url String url, @Header("Authorization") String token, @Body UpdateStudentLocationRequest request);

    /**
     * Posts the route request and expects an array of points back.
     */
    @POST
    Call<List<LatLng>> getRoute(@Url String url,@Header("Authorization") String token,@Body GetRouteRequest request);

    @POST
    Call<StartTripResponse> startTrip(@Url String url,@Header("Authorization") String token,@Body StartTripRequest request);

    @POST
    Call<Integer> endTrip(@Url String url, @Header("Authorization") String token, @Body EndTripRequest request);

    @POST
    Call<Integer> updateBusLocation(@Url String url, @Header("Authorization") String token, @Body UpdateBusLocationRequest request);

    /**
     * The body is a JSON array of BusLocation items rather than a single request object.
     */
    @POST
    Call<Integer> updateLocationList(@Url String url, @Header("Authorization") String token, @Body List<BusLocation> request);

    @POST
    Call<Integer> sendStudentStatus(@Url String url, @Header("Authorization") String token, @Body SendStudentStatusRequest request);

}
