package com.dravorio.bustracking.Fragment;

import com.dravorio.bustracking.Injection.BaseFragment;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LocationFragment$$InjectAdapter extends Binding<LocationFragment> {
  private Binding<TripProvider> tripProvider;
  private Binding<ProgressHandler> progressHandler;
  private Binding<BaseFragment> supertype;

  public LocationFragment$$InjectAdapter() {
    super("com.dravorio.bustracking.Fragment.LocationFragment", "members/com.dravorio.bustracking.Fragment.LocationFragment", false, LocationFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    tripProvider = (Binding<TripProvider>)linker.requestBinding("com.dravorio.bustracking.Network.providers.TripProvider", LocationFragment.class, getClass().getClassLoader());
    progressHandler = (Binding<ProgressHandler>)linker.requestBinding("com.dravorio.bustracking.Utils.ProgressHandler", LocationFragment.class, getClass().getClassLoader());
    // BaseFragment is requested as a members binding so that the superclass's own injected fields
    // are filled as well.
    supertype = (Binding<BaseFragment>)linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseFragment", LocationFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependencies for an instance of this class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(tripProvider);
    injectMembersBindings.add(progressHandler);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully injected instance.
   * @return A fully injected instance.
   */
  @Override
  public LocationFragment get() {
    // Built with the no-arg constructor, so the bundle that newInstance would set is absent here.
    LocationFragment result = new LocationFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given instance.
   *
   * @param object The instance to inject members on.
   */
  @Override
  public void injectMembers(LocationFragment object) {
    object.tripProvider = tripProvider.get();
    object.progressHandler = progressHandler.get();
    // This class's fields are set first, then the superclass's members are injected.
    supertype.injectMembers(object);
  }
}
