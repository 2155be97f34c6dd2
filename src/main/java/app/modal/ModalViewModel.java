/*
 * Holds the modal screen's state: the login repository it was built with, a closing flag that
 * starts at false, and an optional coroutine job.
 */
package app.modal;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.Job;

import app.repository.LoginRepository;

public final class ModalViewModel extends ViewModel {
    public final LoginRepository repository;
    public final MutableLiveData<Boolean> closing;
    public Job job;

    public ModalViewModel(LoginRepository loginRepository) {
        repository = loginRepository;
        closing = new MutableLiveData<>(Boolean.FALSE);
    }
}
