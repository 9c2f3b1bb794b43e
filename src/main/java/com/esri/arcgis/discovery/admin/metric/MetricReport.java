/*
 * Collects per-service statistics for a fixed list of time slices, merges in data and lifecycle
 * events from each machine, and renders the result as JSON, CSV or HTML. The constructor fixes the
 * service set and the slice count. addMachineData fills the per-slice arrays in place,
 * addMachineLifecycleData merges lifecycle events, and sort orders those events before reporting.
 * The three renderers walk the same nesting (slice, query, resource, metric type) and take each
 * value from the matching statistics entry, or from findLifetimeStart when a slice has no entry.
 * Every label, key, markup fragment and metric-type name is fetched through decode, which fills a
 * cache over a string table built once in the static initializer.
 */
package com.esri.arcgis.discovery.admin.metric;

import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.statistics.ServiceLifeTimeEvent;
import com.esri.arcgis.discovery.statistics.ServiceLifecycleEvents;
import com.esri.arcgis.discovery.statistics.ServiceStatistics;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MetricReport {

	/**
	 * Maps each filtered service to an array with one slot per time slice, in the same order as
	 * timeSlices; a null slot means no machine has reported for that slice yet.
	 */
	HashMap<String, ServiceStatistics[]> consolidatedData = new HashMap<String, ServiceStatistics[]>();

	/**
	 * Lifecycle event history per service, read by findLifetimeStart. Keys can include services
	 * added by addMachineLifecycleData that have no statistics array.
	 */
	HashMap<String, ServiceLifecycleEvents> lifecycleEvents = new HashMap<String, ServiceLifecycleEvents>();
	/**
	 * The length of this array sets the length of every statistics array, and each slice's
	 * startTime and endTime bound the lifecycle checks.
	 */
	TimeSpan[] timeSlices;
	Metric metric;

	public HashMap<String, ServiceStatistics[]> getConsolidatedData() {
		return consolidatedData;
	}

	public TimeSpan[] getTimeSlices() {
		return timeSlices;
	}

	public Metric getMetric() {
		return metric;
	}

	/**
	 * Each service gets an all-null array of timeSlices.length entries, so a null timeSlices
	 * throws a NullPointerException here. Duplicate names collapse, because the set and the map
	 * each hold a key once.
	 */
	public MetricReport(Set<String> filteredServices, TimeSpan[] timeSlices, Metric metric) {
		this.timeSlices = timeSlices;
		this.metric = metric;

		int count = timeSlices.length;

		for (String s : filteredServices) {
			consolidatedData.put(s, new ServiceStatistics[count]);
		}
		// Only services whose name starts and ends with two particular table strings get an empty
		// lifecycle record here; other services get one only if addMachineLifecycleData brings
		// events for them.
		for (String s : filteredServices) {
			if (s.startsWith(decode(17016, 28973)) && s.endsWith(decode(16992, 32581))) {
				lifecycleEvents.put(s, new ServiceLifecycleEvents());
			}
		}
	}

	/**
	 * Builds a JSON object with the metric name and metadata and, when any service is tracked, the
	 * slice end times plus one array per metric query. Each query array holds one object per
	 * resource and metric-type pair whose resource has a statistics array, carrying the resource,
	 * the type and a series with one value per slice.
	 */
	public JSONObject toJSON() {
		JSONObject root = new JSONObject();
		root.put(decode(17014, 18087), metric.getMetricName());
		root.put(decode(17023, -27551), metric.getMetadata());
		// With an empty map only the name and metadata are emitted.
		if (consolidatedData != null && consolidatedData.size() > 0) {
			JSONArray timeslices = new JSONArray();
			// End times are written in slice order, so position i of every series lines up with
			// position i here.
			if (timeSlices != null) {
				for (int d = 0; d < timeSlices.length; d++) {
					timeslices.put(timeSlices[d].endTime());
				}
				root.put(decode(16971, 22063), timeslices);
			}
			JSONArray queries = new JSONArray();
			// Resources and metric types of a query are crossed, so 2 resources and 3 types yield
			// up to 6 objects.
			for (MetricQuery q : metric.getMetricQueries()) {
				String[] services = q.resources;
				String[] metrics = q.metrictypes;

				JSONArray queryResponse = new JSONArray();
				for (String s : services) {
					for (String m : metrics) {
						JSONObject serviceQueryDetail = new JSONObject();
						// Resources outside the filtered set have no array and are skipped, so a
						// query array can be shorter than resources times types, or empty.
						ServiceStatistics[] stats = consolidatedData.get(s);
						if (stats != null) {
							JSONArray timeSeriesResults = new JSONArray();
							for (int i = 0; i < stats.length; i++) {
								// A null metric type adds no values, which leaves that pair's
								// series empty.
								if (m != null)
									if (stats[i] == null && !m.equals(decode(17020, 13537))) {
										if ((m.equals(decode(16962, 14668)) || m.equals(decode(16965, -12314)))
												&& s.startsWith(decode(16979, -2363))) {
											Integer lifetime = findLifetimeStart(s, timeSlices[i].startTime(),
													timeSlices[i].endTime());
											if (lifetime == null) {
												timeSeriesResults.put(JSONObject.NULL);
											} else
												timeSeriesResults.put(lifetime);
										} else
											timeSeriesResults.put(JSONObject.NULL);
									} else {
										if (m.equals(decode(16989, 5944))) {
											timeSeriesResults.put(stats[i].getTotalRequests());
										} else if (m.equals(decode(16997, -20286))) {
											timeSeriesResults.put(stats[i].getFailedRequests());
										} else if (m.equals(decode(17019, -8135))) {
											timeSeriesResults.put(
													stats[i].getUsageTimedoutRequests() + stats[i].getWaitTimedoutRequests());
										} else if (m.equals(decode(16972, -16251))) {
											// Response-time maximum and average are written only
											// when at least one response was counted; a zero count
											// gives null rather than a value read from empty
											// statistics.
											if (stats[i].getResponseTimesStatistic().getCount() == 0)
												timeSeriesResults.put(JSONObject.NULL);
											else
												timeSeriesResults.put(stats[i].getResponseTimesStatistic().getMaximum());
										} else if (m.equals(decode(17018, 5585))) {
											if (stats[i].getResponseTimesStatistic().getCount() == 0)
												timeSeriesResults.put(JSONObject.NULL);
											else
												timeSeriesResults.put(stats[i].getResponseTimesStatistic().average());
										} else if (m.equals(decode(16964, -2098))) {
											// The maximum instance count is cast to int, dropping
											// any fractional part.
											timeSeriesResults
													.put((int) stats[i].getRunningInstancesStatistic().getMaximum());
										} else if (m.equals(decode(16982, 18208))) {
											timeSeriesResults.put(stats[i].getRunningInstancesStatistic().average());
										} else if (m.equals(decode(16961, 32241))) {
											// This series entry is itself an array: the
											// lifecycle-tracked services that
											// findServicesWithEvents reports for slice i.
											JSONArray sites = new JSONArray();
											for (String site : findServicesWithEvents(i)) {
												sites.put(site);
											}
											timeSeriesResults.put(sites);
										} else {
											// An unrecognised metric type still yields an entry, a
											// table prefix followed by the type name, so the
											// series keeps one value per slice.
											timeSeriesResults.put(decode(17021, 4058) + m);
										}
									}
							}
							// The three keys are written after the series is complete, so each
							// detail object is added whole.
							serviceQueryDetail.put(decode(17017, 6566), s);
							serviceQueryDetail.put(decode(16978, 1431), m);
							serviceQueryDetail.put(decode(16996, 31134), timeSeriesResults);
							queryResponse.put(serviceQueryDetail);
						}
					}
				}
				queries.put(queryResponse);
			}
			root.put(decode(16995, -29397), queries);
		}
		return root;
	}

	/**
	 * Renders the same data as delimited text: a header row with one label per metric-type and
	 * resource pair across all queries, then one row per slice led by the slice end time formatted
	 * by sdf. Returns an empty string when no service is tracked.
	 */
	public String toCSV() {
		// The pattern comes from the string table; end times are passed to Date, which reads a
		// long as milliseconds since the epoch.
		SimpleDateFormat sdf = new SimpleDateFormat(decode(16976, 18314));
		// Despite its name, this buffer accumulates the whole output, header row and data rows
		// alike.
		StringBuffer header = new StringBuffer("");
		if (consolidatedData != null && consolidatedData.size() > 0) {
			header.append(decode(16991, -31033));
			MetricQuery[] queries = metric.getMetricQueries();
			for (MetricQuery q : queries) {
				String[] services = q.resources;
				String[] metrics = q.metrictypes;
				// Each label is the metric type, a table separator, then the resource, in the same
				// nesting order the data rows use.
				for (String s : services)
					for (String m : metrics)
						header.append("" + m + decode(16970, 12821) + s);
			}
			if (timeSlices != null) {
				for (int d = 0; d < timeSlices.length; d++) {
					// Each slice row opens with a table string, then the formatted end time.
					header.append(decode(16967, -13063));
					header.append(sdf.format(new Date(timeSlices[d].endTime())));
					for (MetricQuery q : queries) {
						String[] services = q.resources;
						String[] metrics = q.metrictypes;
						for (String s : services)
							for (String m : metrics) {
								header.append("");
								ServiceStatistics[] stats = consolidatedData.get(s);
								if (stats != null) {
									// An empty slot appends nothing, leaving the cell blank,
									// unless the lifecycle check applies. The one metric type
									// exempt from this test is the one served by
									// findServicesWithEvents, which reads no statistics, so an
									// empty slice can still list services with events.
									if (stats[d] == null && !m.equals(decode(16961, 32241))) {
										if ((m.equals(decode(16989, 5944)) || m.equals(decode(17019, -8135)))
												&& s.startsWith(decode(16979, -2363))) {
											Integer lifetime = findLifetimeStart(s, timeSlices[d].startTime(),
													timeSlices[d].endTime());
											// A null result leaves the cell blank; 0 is appended
											// when the service was running.
											if (lifetime != null)
												header.append(lifetime);
										}
									} else {
										if (m.equals(decode(16989, 5944))) {
											header.append(stats[d].getTotalRequests());
										} else if (m.equals(decode(17012, -4911))) {
											header.append(stats[d].getFailedRequests());
										} else if (m.equals(decode(17019, -8135))) {
											header.append(stats[d].getUsageTimedoutRequests()
													+ stats[d].getWaitTimedoutRequests());
										} else if (m.equals(decode(16980, 23115))) {
											// A zero response count appends nothing, rather than a
											// value from empty statistics.
											if (stats[d].getResponseTimesStatistic().getCount() != 0)
												header.append(stats[d].getResponseTimesStatistic().getMaximum());
										} else if (m.equals(decode(16987, -8129))) {
											if (stats[d].getResponseTimesStatistic().getCount() != 0)
												header.append(stats[d].getResponseTimesStatistic().average());
										} else if (m.equals(decode(16975, -29413))) {
											header.append((int) stats[d].getRunningInstancesStatistic().getMaximum());
										} else if (m.equals(decode(16994, -20364))) {
											header.append(stats[d].getRunningInstancesStatistic().average());
										} else if (m.equals(decode(16961, 32241))) {
											// Names are appended back to back in map iteration
											// order.
											for (String site : findServicesWithEvents(d)) {
												header.append(site + "");
											}
										} else {
											header.append(decode(16984, -23311) + m);
										}
									}
								}
							}
					}
				}
				// The closing table string is added once after the last slice row, and only when
				// timeSlices is non-null.
				header.append(decode(16973, 12284));
			}
		}
		return header.toString();
	}

	/**
	 * Renders an HTML page titled with the metric name: a header row of metric-type and resource
	 * cells, then one row per slice led by its end time. The opening and closing fragments are
	 * always written, so with no tracked service the result is just the page shell.
	 */
	public String toHTML() {
		StringBuffer header = new StringBuffer(decode(17013, 25154) + metric.getMetricName() + decode(16977, -17298));
		if (consolidatedData != null && consolidatedData.size() > 0) {
			header.append(decode(16993, -23859));
			header.append(decode(17009, 20205));
			header.append(decode(16963, 5094));
			MetricQuery[] queries = metric.getMetricQueries();
			for (MetricQuery q : queries) {
				String[] services = q.resources;
				String[] metrics = q.metrictypes;
				for (String s : services)
					for (String m : metrics)
						header.append(decode(16981, 7542) + m + decode(16990, -17041) + s + decode(17011, -21731));
			}
			header.append(decode(16969, -10739));
			if (timeSlices != null) {
				for (int d = 0; d < timeSlices.length; d++) {
					// Unlike toCSV, the end time is written as the raw number endTime returns, not
					// formatted as a date.
					header.append(decode(16985, -1650) + timeSlices[d].endTime() + decode(16999, -4262));
					for (MetricQuery q : queries) {
						String[] services = q.resources;
						String[] metrics = q.metrictypes;
						for (String s : services) {
							for (String m : metrics) {
								ServiceStatistics[] stats = consolidatedData.get(s);
								// Cells are emitted only for tracked resources with a non-null
								// metric type, so a row can hold fewer cells than the header when
								// a query names an untracked resource.
								if (stats != null && m != null) {
									header.append(decode(16960, 14414));

									// Missing values and empty response-time statistics get
									// placeholder strings from the table, where toCSV leaves
									// blanks.
									if (stats[d] == null && !m.equals(decode(16961, 32241))) {
										if ((m.equals(decode(16989, 5944)) || m.equals(decode(17019, -8135)))
												&& s.startsWith(decode(16979, -2363))) {
											Integer lifetime = findLifetimeStart(s, timeSlices[d].startTime(),
													timeSlices[d].endTime());
											if (lifetime == null) {
												header.append(decode(16968, 8407));
											} else
												header.append(lifetime);
										} else
											header.append(decode(17008, 13323));
									} else {
										if (m.equals(decode(16989, 5944))) {
											header.append(stats[d].getTotalRequests());
										} else if (m.equals(decode(17012, -4911))) {
											header.append(stats[d].getFailedRequests());
										} else if (m.equals(decode(17019, -8135))) {
											header.append(stats[d].getUsageTimedoutRequests()
													+ stats[d].getWaitTimedoutRequests());
										} else if (m.equals(decode(16980, 23115))) {
											if (stats[d].getResponseTimesStatistic().getCount() == 0) {
												header.append(decode(16986, -25810));
											} else
												header.append(stats[d].getResponseTimesStatistic().getMaximum());
										} else if (m.equals(decode(16987, -8129))) {
											if (stats[d].getResponseTimesStatistic().getCount() == 0) {
												header.append(decode(16966, 15625));
											} else
												header.append(stats[d].getResponseTimesStatistic().average());
										} else if (m.equals(decode(16975, -29413))) {
											header.append((int) stats[d].getRunningInstancesStatistic().getMaximum());
										} else if (m.equals(decode(16994, -20364))) {
											header.append(stats[d].getRunningInstancesStatistic().average());
										} else if (m.equals(decode(16961, 32241))) {
											// The slice's services are wrapped in an opening and a
											// closing fragment, with each name between its own
											// pair.
											header.append(decode(17015, -23393));
											for (String site : findServicesWithEvents(d)) {
												header.append(decode(17022, -16328) + site + decode(16983, 2923));
											}
											header.append(decode(17010, -1925));
										} else {
											header.append(decode(16984, -23311) + m);
										}
									}
									header.append(decode(16999, -4262));
								}
							}
						}
					}
				}
				header.append(decode(16988, -3206));
			}
		}
		// Appended whether or not a table was written.
		header.append(decode(16998, -24944));
		return header.toString();
	}

	/**
	 * Folds one machine's per-slice statistics into the report, slot by slot. Services not given
	 * to the constructor are ignored. The machine's array must not be longer than timeSlices, or
	 * aggregated[index] throws ArrayIndexOutOfBoundsException; a shorter array leaves the later
	 * slices untouched.
	 */
	public void addMachineData(HashMap<String, ServiceStatistics[]> consolidatedData) {
		for (String service : consolidatedData.keySet()) {
			ServiceStatistics[] aggregated = this.consolidatedData.get(service);
			if (aggregated != null) {
				ServiceStatistics[] individualMachineData = consolidatedData.get(service);
				for (int index = 0; index < individualMachineData.length; index++) {
					if (individualMachineData[index] != null)
						if (aggregated[index] == null) {
							// The first statistics seen for a slot are wrapped in a new
							// ServiceStatistics built from them, and later machines are folded in
							// with include, so include always acts on an object the report
							// created.
							aggregated[index] = new ServiceStatistics(
									individualMachineData[index]);
						} else
							aggregated[index].include(individualMachineData[index]);
				}
			}
		}
	}

	/**
	 * Merges one machine's lifecycle events per service. Unlike addMachineData, it creates a
	 * record for a service it has not seen, so every service named in the argument gains lifecycle
	 * history.
	 */
	public void addMachineLifecycleData(HashMap<String, ServiceLifecycleEvents> lifecycledata) {
		for (String service : lifecycledata.keySet()) {
			ServiceLifecycleEvents aggregated = this.lifecycleEvents.get(service);
			ServiceLifecycleEvents individualMachineData = lifecycledata.get(service);
			// The local aggregated only serves as a presence check; the merge target is fetched
			// again after the put.
			if (aggregated == null) {
				this.lifecycleEvents.put(service, new ServiceLifecycleEvents());
			}
			this.lifecycleEvents.get(service).merge(individualMachineData);
		}
	}

	/**
	 * findLifetimeStart replays events in list order, so its answers depend on whether this has
	 * run after the last addMachineLifecycleData call.
	 */
	public void sort() {
		for (String s : lifecycleEvents.keySet()) {
			ServiceLifecycleEvents events = lifecycleEvents.get(s);
			if (events != null)
				events.sort();
		}
	}

	/**
	 * Returns the lifecycle-tracked services whose names end in a table suffix and that
	 * findLifetimeStart reports as running in the given slice. The order follows HashMap iteration
	 * and is not fixed.
	 */
	private String[] findServicesWithEvents(int slice) {
		List<String> eventNames = new ArrayList<String>();
		for (String s : lifecycleEvents.keySet()) {
			if (!s.endsWith(decode(16974, 9733)))
				continue;
			Integer lifetime = findLifetimeStart(s, timeSlices[slice].startTime(), timeSlices[slice].endTime());
			if (lifetime != null)
				eventNames.add(s);
		}
		return eventNames.toArray(new String[0]);
	}

	/**
	 * Replays a service's lifecycle events in list order to decide whether it counts as running
	 * between start and end. Returns 0 if so, and null if not or if the service has no lifecycle
	 * record.
	 */
	private Integer findLifetimeStart(String service, long start, long end) {
		ServiceLifecycleEvents lifecycleEvent = lifecycleEvents.get(service);
		if (lifecycleEvent != null) {
			List<ServiceLifeTimeEvent> eventsList = lifecycleEvent.getServiceLifetimeEvents();
			ServiceLifeTimeEvent[] lifetimeEvents = eventsList
					.toArray(new ServiceLifeTimeEvent[eventsList.size()]);
			boolean running = false;
			for (int i = 0; i < lifetimeEvents.length; i++) {
				// Event code 1 before the slice end marks the service running; at or after the end
				// it falls through to the later tests.
				if (lifetimeEvents[i].event == 1 && lifetimeEvents[i].timestamp < end) {
					running = true;
					continue;
				}

				// Event code 2 at or before the slice start clears the flag; a code-2 event inside
				// the slice does not, so a service that stops mid-slice still counts. With start
				// 100 and end 200, events 1@50 then 2@150 give 0, while 1@50 then 2@80 give null.
				if (lifetimeEvents[i].event == 2 && lifetimeEvents[i].timestamp <= start) {
					running = false;
					continue;
				}
				// Any event not caught above and stamped exactly at end, such as code 1 at 200,
				// sets running and stops the scan, so later events are ignored.
				if (lifetimeEvents[i].timestamp == end) {
					running = true;
					break;
				}
			}
			if (running) {
				return 0;
			}
			return null;
		} else
			return null;
	}

	/**
	 * Packed table entries built by the static initializer, indexed by the value decode derives
	 * from its id.
	 */
	private static final String[] ENCODED_STRINGS;

	/**
	 * Cache parallel to ENCODED_STRINGS, filled on first use; a null slot means that entry has not
	 * been decoded yet.
	 */
	private static final String[] DECODED_STRINGS;

	// Splits the length-prefixed packed data into the string table, XOR-unmasking each entry.
	static {
		// 56 slots; count advances once per segment, so the packed data must hold no more segments
		// than that.
		String[] strings = new String[56];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first segment's length is fixed at 5; each later length is read from the character
		// just before that segment.
		int segmentLength = 5;
		// Starting at -1 lets the pos++ at the top of the loop land on the first character, and
		// later on the character right after a length prefix.
		int pos = -1;
		int seed = 89;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				// Each character is XORed with seed ^ mask, where mask cycles through seven
				// constants by position, so position 7 reuses the mask of position 0.
				switch (k % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 115;
					break;
				}
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
				k++;
			} while (k < chars.length);
			strings[count++] = new String(chars).intern();
			pos += segmentLength;
			// While data remains, the character at pos is the next segment's length, and the next
			// pass skips over it.
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			// Two packed parts are processed; after the second is used up the loop stops.
			if (secondPart) {
				break;
			}
			// Resets the cursor for the second part, which uses seed 10 instead of 89.
			data = "";
			dataLength = "".length();
			segmentLength = 5;
			pos = -1;
			seed = 10;
			secondPart = true;
		}
		ENCODED_STRINGS = strings;
		DECODED_STRINGS = new String[56];
	}

	// Decodes the string table entry selected by id with the given key, caching the result.
	private static String decode(int id, int key) {
		// The id is XORed with 0x4251 and masked to 16 bits to get the table index. For example,
		// id 16977 (0x4251) maps to 0, and id 17016 (0x4278) maps to 0x29, that is 41.
		final int v = (id ^ 0x4251) & 0xFFFF;
		if (DECODED_STRINGS[v] == null) {
			final char[] inputc = ENCODED_STRINGS[v].toCharArray();
			int i;
			// The low byte of the entry's first character picks an offset i through a fixed
			// 256-way substitution; i is then subtracted from both key bytes.
			switch (inputc[0] & 0xFF) {
			case 0:
				i = 202;
				break;
			case 1:
				i = 51;
				break;
			case 2:
				i = 28;
				break;
			case 3:
				i = 78;
				break;
			case 4:
				i = 54;
				break;
			case 5:
				i = 250;
				break;
			case 6:
				i = 231;
				break;
			case 7:
				i = 124;
				break;
			case 8:
				i = 67;
				break;
			case 9:
				i = 228;
				break;
			case 10:
				i = 53;
				break;
			case 11:
				i = 245;
				break;
			case 12:
				i = 113;
				break;
			case 13:
				i = 149;
				break;
			case 14:
				i = 242;
				break;
			case 15:
				i = 131;
				break;
			case 16:
				i = 218;
				break;
			case 17:
				i = 25;
				break;
			case 18:
				i = 201;
				break;
			case 19:
				i = 108;
				break;
			case 20:
				i = 44;
				break;
			case 21:
				i = 61;
				break;
			case 22:
				i = 219;
				break;
			case 23:
				i = 147;
				break;
			case 24:
				i = 126;
				break;
			case 25:
				i = 85;
				break;
			case 26:
				i = 41;
				break;
			case 27:
				i = 73;
				break;
			case 28:
				i = 38;
				break;
			case 29:
				i = 55;
				break;
			case 30:
				i = 82;
				break;
			case 31:
				i = 130;
				break;
			case 32:
				i = 182;
				break;
			case 33:
				i = 89;
				break;
			case 34:
				i = 194;
				break;
			case 35:
				i = 105;
				break;
			case 36:
				i = 110;
				break;
			case 37:
				i = 209;
				break;
			case 38:
				i = 217;
				break;
			case 39:
				i = 246;
				break;
			case 40:
				i = 165;
				break;
			case 41:
				i = 62;
				break;
			case 42:
				i = 92;
				break;
			case 43:
				i = 192;
				break;
			case 44:
				i = 47;
				break;
			case 45:
				i = 145;
				break;
			case 46:
				i = 132;
				break;
			case 47:
				i = 178;
				break;
			case 48:
				i = 137;
				break;
			case 49:
				i = 163;
				break;
			case 50:
				i = 191;
				break;
			case 51:
				i = 247;
				break;
			case 52:
				i = 195;
				break;
			case 53:
				i = 146;
				break;
			case 54:
				i = 101;
				break;
			case 55:
				i = 227;
				break;
			case 56:
				i = 203;
				break;
			case 57:
				i = 135;
				break;
			case 58:
				i = 253;
				break;
			case 59:
				i = 223;
				break;
			case 60:
				i = 232;
				break;
			case 61:
				i = 31;
				break;
			case 62:
				i = 153;
				break;
			case 63:
				i = 116;
				break;
			case 64:
				i = 225;
				break;
			case 65:
				i = 29;
				break;
			case 66:
				i = 77;
				break;
			case 67:
				i = 239;
				break;
			case 68:
				i = 14;
				break;
			case 69:
				i = 240;
				break;
			case 70:
				i = 87;
				break;
			case 71:
				i = 114;
				break;
			case 72:
				i = 133;
				break;
			case 73:
				i = 188;
				break;
			case 74:
				i = 127;
				break;
			case 75:
				i = 215;
				break;
			case 76:
				i = 214;
				break;
			case 77:
				i = 58;
				break;
			case 78:
				i = 40;
				break;
			case 79:
				i = 183;
				break;
			case 80:
				i = 60;
				break;
			case 81:
				i = 174;
				break;
			case 82:
				i = 226;
				break;
			case 83:
				i = 162;
				break;
			case 84:
				i = 109;
				break;
			case 85:
				i = 6;
				break;
			case 86:
				i = 0;
				break;
			case 87:
				i = 222;
				break;
			case 88:
				i = 35;
				break;
			case 89:
				i = 193;
				break;
			case 90:
				i = 216;
				break;
			case 91:
				i = 210;
				break;
			case 92:
				i = 50;
				break;
			case 93:
				i = 180;
				break;
			case 94:
				i = 103;
				break;
			case 95:
				i = 198;
				break;
			case 96:
				i = 251;
				break;
			case 97:
				i = 83;
				break;
			case 98:
				i = 75;
				break;
			case 99:
				i = 199;
				break;
			case 100:
				i = 208;
				break;
			case 101:
				i = 144;
				break;
			case 102:
				i = 255;
				break;
			case 103:
				i = 19;
				break;
			case 104:
				i = 254;
				break;
			case 105:
				i = 21;
				break;
			case 106:
				i = 72;
				break;
			case 107:
				i = 205;
				break;
			case 108:
				i = 27;
				break;
			case 109:
				i = 7;
				break;
			case 110:
				i = 230;
				break;
			case 111:
				i = 12;
				break;
			case 112:
				i = 42;
				break;
			case 113:
				i = 244;
				break;
			case 114:
				i = 161;
				break;
			case 115:
				i = 46;
				break;
			case 116:
				i = 26;
				break;
			case 117:
				i = 84;
				break;
			case 118:
				i = 238;
				break;
			case 119:
				i = 122;
				break;
			case 120:
				i = 150;
				break;
			case 121:
				i = 90;
				break;
			case 122:
				i = 9;
				break;
			case 123:
				i = 141;
				break;
			case 124:
				i = 2;
				break;
			case 125:
				i = 99;
				break;
			case 126:
				i = 1;
				break;
			case 127:
				i = 33;
				break;
			case 128:
				i = 243;
				break;
			case 129:
				i = 11;
				break;
			case 130:
				i = 206;
				break;
			case 131:
				i = 69;
				break;
			case 132:
				i = 91;
				break;
			case 133:
				i = 66;
				break;
			case 134:
				i = 56;
				break;
			case 135:
				i = 32;
				break;
			case 136:
				i = 8;
				break;
			case 137:
				i = 221;
				break;
			case 138:
				i = 98;
				break;
			case 139:
				i = 196;
				break;
			case 140:
				i = 125;
				break;
			case 141:
				i = 185;
				break;
			case 142:
				i = 68;
				break;
			case 143:
				i = 4;
				break;
			case 144:
				i = 224;
				break;
			case 145:
				i = 45;
				break;
			case 146:
				i = 248;
				break;
			case 147:
				i = 22;
				break;
			case 148:
				i = 76;
				break;
			case 149:
				i = 79;
				break;
			case 150:
				i = 213;
				break;
			case 151:
				i = 74;
				break;
			case 152:
				i = 186;
				break;
			case 153:
				i = 136;
				break;
			case 154:
				i = 170;
				break;
			case 155:
				i = 200;
				break;
			case 156:
				i = 23;
				break;
			case 157:
				i = 123;
				break;
			case 158:
				i = 252;
				break;
			case 159:
				i = 151;
				break;
			case 160:
				i = 18;
				break;
			case 161:
				i = 139;
				break;
			case 162:
				i = 106;
				break;
			case 163:
				i = 10;
				break;
			case 164:
				i = 86;
				break;
			case 165:
				i = 120;
				break;
			case 166:
				i = 71;
				break;
			case 167:
				i = 52;
				break;
			case 168:
				i = 121;
				break;
			case 169:
				i = 49;
				break;
			case 170:
				i = 119;
				break;
			case 171:
				i = 30;
				break;
			case 172:
				i = 15;
				break;
			case 173:
				i = 155;
				break;
			case 174:
				i = 171;
				break;
			case 175:
				i = 211;
				break;
			case 176:
				i = 235;
				break;
			case 177:
				i = 63;
				break;
			case 178:
				i = 241;
				break;
			case 179:
				i = 169;
				break;
			case 180:
				i = 65;
				break;
			case 181:
				i = 102;
				break;
			case 182:
				i = 36;
				break;
			case 183:
				i = 187;
				break;
			case 184:
				i = 220;
				break;
			case 185:
				i = 152;
				break;
			case 186:
				i = 142;
				break;
			case 187:
				i = 229;
				break;
			case 188:
				i = 134;
				break;
			case 189:
				i = 168;
				break;
			case 190:
				i = 118;
				break;
			case 191:
				i = 143;
				break;
			case 192:
				i = 96;
				break;
			case 193:
				i = 104;
				break;
			case 194:
				i = 236;
				break;
			case 195:
				i = 64;
				break;
			case 196:
				i = 88;
				break;
			case 197:
				i = 16;
				break;
			case 198:
				i = 138;
				break;
			case 199:
				i = 173;
				break;
			case 200:
				i = 234;
				break;
			case 201:
				i = 166;
				break;
			case 202:
				i = 190;
				break;
			case 203:
				i = 184;
				break;
			case 204:
				i = 100;
				break;
			case 205:
				i = 179;
				break;
			case 206:
				i = 24;
				break;
			case 207:
				i = 204;
				break;
			case 208:
				i = 94;
				break;
			case 209:
				i = 95;
				break;
			case 210:
				i = 158;
				break;
			case 211:
				i = 107;
				break;
			case 212:
				i = 237;
				break;
			case 213:
				i = 197;
				break;
			case 214:
				i = 20;
				break;
			case 215:
				i = 148;
				break;
			case 216:
				i = 97;
				break;
			case 217:
				i = 207;
				break;
			case 218:
				i = 157;
				break;
			case 219:
				i = 167;
				break;
			case 220:
				i = 140;
				break;
			case 221:
				i = 80;
				break;
			case 222:
				i = 57;
				break;
			case 223:
				i = 249;
				break;
			case 224:
				i = 34;
				break;
			case 225:
				i = 177;
				break;
			case 226:
				i = 164;
				break;
			case 227:
				i = 154;
				break;
			case 228:
				i = 59;
				break;
			case 229:
				i = 37;
				break;
			case 230:
				i = 233;
				break;
			case 231:
				i = 181;
				break;
			case 232:
				i = 160;
				break;
			case 233:
				i = 43;
				break;
			case 234:
				i = 39;
				break;
			case 235:
				i = 93;
				break;
			case 236:
				i = 70;
				break;
			case 237:
				i = 176;
				break;
			case 238:
				i = 112;
				break;
			case 239:
				i = 5;
				break;
			case 240:
				i = 189;
				break;
			case 241:
				i = 129;
				break;
			case 242:
				i = 159;
				break;
			case 243:
				i = 172;
				break;
			case 244:
				i = 48;
				break;
			case 245:
				i = 3;
				break;
			case 246:
				i = 175;
				break;
			case 247:
				i = 117;
				break;
			case 248:
				i = 111;
				break;
			case 249:
				i = 212;
				break;
			case 250:
				i = 13;
				break;
			case 251:
				i = 81;
				break;
			case 252:
				i = 17;
				break;
			case 253:
				i = 156;
				break;
			case 254:
				i = 128;
				break;
			default:
				i = 115;
				break;
			}
			// The low key byte minus i, wrapped into 0..255. For example, key -27551 masks to
			// 0x9461, so this byte is 0x61 (97), and with i at 200 the result is 97 - 200 + 256 =
			// 153.
			int evenKey = (key & 0xFF) - i;
			if (evenKey < 0) {
				evenKey += 0x100;
			}
			// The high byte of the 16-bit key minus i, wrapped the same way. For key -27551 that
			// byte is 0x94 (148), giving 148 - 200 + 256 = 204 when i is 200.
			int oddKey = ((key & 0xFFFF) >>> 8) - i;
			if (oddKey < 0) {
				oddKey += 0x100;
			}
			// Even and odd positions use separate running keys, so each half of the characters
			// decodes as its own chain.
			for (int c = 0; c < inputc.length; c++) {
				if (c % 2 == 0) {
					inputc[c] = (char) (inputc[c] ^ evenKey);
					// The key is rotated right by 3 within 8 bits, then XORed with the character
					// just decoded. Each character therefore depends on all earlier same-parity
					// characters, so the entry must be processed start to end. Example: key 0x01
					// rotates to 0x20 before the XOR.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ inputc[c]) & 0xFF;
				} else {
					inputc[c] = (char) (inputc[c] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ inputc[c]) & 0xFF;
				}
			}
			// Later calls with this id return the cached result without applying their key, so a
			// second call with the same id but a different key still gets the first result.
			DECODED_STRINGS[v] = new String(inputc).intern();
		}
		return DECODED_STRINGS[v];
	}
}
