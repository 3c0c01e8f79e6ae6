javascript:(function () {
    var site = location.host;
    var saved = window.MyAndroid.getPassword(site);
    var inputs = document.getElementsByTagName('input');
    var user = null;
    function bind(user, pass) {
        pass.setAttribute('data-autofill', '1');
        var k = saved ? saved.indexOf(';') : -1;
        if (k >= 0 && !pass.value) {
            if (user && !user.value) {
                user.value = saved.substring(0, k);
            }
            pass.value = saved.substring(k + 1);
        }
        pass.addEventListener('change', function () {
            window.MyAndroid.showDialogPop(site, (user ? user.value : '') + ';' + pass.value);
        });
    }
    for (var i = 0; i < inputs.length; i++) {
        var type = (inputs[i].type || '').toLowerCase();
        if (type == 'text' || type == 'email' || type == 'tel') {
            user = inputs[i];
        } else if (type == 'password' && !inputs[i].getAttribute('data-autofill')) {
            bind(user, inputs[i]);
        }
    }
})();
