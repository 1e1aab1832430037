/*
 * Dagger 1 binding that creates AttendanceFragment instances and fills their @Inject fields.
 * attach resolves the TripProvider, ProgressHandler and BaseFragment member bindings through the
 * Linker, and getDependencies reports them to the graph. get and injectMembers read those
 * bindings, so attach must run before either.
 */
package com.dravorio.bustracking.Fragment;

import com.dravorio.bustracking.Injection.BaseFragment;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link AttendanceFragment} that injects its members.
 */
public final class AttendanceFragment$$InjectAdapter extends Binding<AttendanceFragment> {
  private Binding<TripProvider> tripProvider;
  private Binding<ProgressHandler> progressHandler;
  private Binding<BaseFragment> supertype;

  public AttendanceFragment$$InjectAdapter() {
    // The second key is the members-injection key, and false marks the binding as not a singleton,
    // so each get() builds a new fragment.
    super("com.dravorio.bustracking.Fragment.AttendanceFragment", "members/com.dravorio.bustracking.Fragment.AttendanceFragment", false, com.dravorio.bustracking.Fragment.AttendanceFragment.class);
  }

  /**
   * Used internally by ObjectGraphs to lookup the memberBindings or constructor bindings.
   */
  @Override public void attach(Linker linker) {
    tripProvider = (Binding<TripProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.TripProvider", com.dravorio.bustracking.Fragment.AttendanceFragment.class, getClass().getClassLoader());
    progressHandler = (Binding<ProgressHandler>) linker.requestBinding("com.dravorio.bustracking.Utils.ProgressHandler", com.dravorio.bustracking.Fragment.AttendanceFragment.class, getClass().getClassLoader());
    // Requested under the members/ key, so only BaseFragment's own injected fields are bound; no
    // provider of a BaseFragment instance is needed.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseFragment", com.dravorio.bustracking.Fragment.AttendanceFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(tripProvider);
    injectMembersBindings.add(progressHandler);
    injectMembersBindings.add(supertype);
  }

  @Override public com.dravorio.bustracking.Fragment.AttendanceFragment get() {
    com.dravorio.bustracking.Fragment.AttendanceFragment result = new com.dravorio.bustracking.Fragment.AttendanceFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(com.dravorio.bustracking.Fragment.AttendanceFragment object) {
    // These direct assignments need the fragment's injected fields to stay non-private. This
    // class's fields are set first, then the supertype fills BaseFragment's fields.
    object.tripProvider = tripProvider.get();
    object.progressHandler = progressHandler.get();
    supertype.injectMembers(object);
  }

}
