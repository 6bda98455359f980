/*
 * Holds one venue's reservation rules as decoded from JSON, with each snake_case key mapped to a
 * property through its @Json name. Every property is nullable and has no default, so an absent or
 * null key decodes to null rather than failing.
 */
package cz.jalmevel.cityguide.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Moshi codegen generates this class's adapter at build time instead of using reflection. The two
 * Date fields still need a Date adapter registered on the Moshi instance, because Moshi has none
 * built in.
 */
@JsonClass(generateAdapter = true)
data class ReservationRule(
    @Json(name = "id") var id: String?,
    @Json(name = "reservation_venue_id") var reservationVenueId: String?,
    @Json(name = "step_minutes") var stepMinutes: Int?,
    @Json(name = "min_duration_minutes") var minDurationMinutes: Int?,
    @Json(name = "max_duration_minutes") var maxDurationMinutes: Int?,
    @Json(name = "max_slots_per_reservation") var maxSlotsPerReservation: Int?,
    @Json(name = "min_lead_time_hours") var minLeadTimeHours: Int?,
    @Json(name = "max_horizon_days") var maxHorizonDays: Int?,
    @Json(name = "cancellation_deadline_hours") var cancellationDeadlineHours: Int?,
    @Json(name = "lock_strategy") var lockStrategy: String?,
    @Json(name = "preview_timeout_minutes") var previewTimeoutMinutes: Int?,
    @Json(name = "payment_timeout_minutes") var paymentTimeoutMinutes: Int?,
    @Json(name = "allow_multi_day") var allowMultiDay: Boolean?,
    @Json(name = "max_consecutive_days") var maxConsecutiveDays: Int?,
    @Json(name = "enforce_contiguous") var enforceContiguous: Boolean?,
    @Json(name = "enforce_continuous_day") var enforceContinuousDay: Boolean?,
    @Json(name = "enforce_continuous_multiday") var enforceContinuousMultiday: Boolean?,
    @Json(name = "created") var created: Date?,
    @Json(name = "last_modified") var lastModified: Date?
)
