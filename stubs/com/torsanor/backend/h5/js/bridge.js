/* 桩服务的H5页面与客户端之间的桥: 页面经 window.native / window.app 调用客户端, 客户端回调 CL.* 与 JsBridge.* */
var CL = {
    android: {
        setPhoto: function (callback, path) {
            var img = document.getElementById(callback);
            if (img) { img.setAttribute('data-path', path); img.textContent = path === 'null' ? '未选择' : '已选择照片'; }
        }
    },
    Apply: {
        submitHandler: function (response) {
            var r = JSON.parse(response);
            var box = document.getElementById('result');
            if (r.code !== 0) { box.textContent = r.message; return; }
            box.textContent = r.message + ', 单号 ' + r.data.orderNo;
            if (r.data.deposit > 0) {
                var pay = document.getElementById('pay');
                pay.href = 'cl://pay/?params=' + encodeURIComponent(r.data.orderNo);
                pay.textContent = '支付预约金 ¥' + (r.data.deposit / 100).toFixed(2);
                pay.style.display = 'block';
            }
        }
    }
};
var JsBridge = {
    setCalendar: function (seconds) {
        var d = new Date(seconds * 1000);
        document.getElementById('date').value = d.getFullYear() + '-' + (d.getMonth() + 1) + '-' + d.getDate();
    },
    chooseSingleItemSuccess: function (key) { document.getElementById('model').value = key; },
    notifyLogin: function (token) { document.getElementById('login').textContent = '已登录'; },
    notifyUserInfoCanceled: function () { document.getElementById('result').textContent = '未完善资料'; },
    setPhoto: function (path) { CL.android.setPhoto('photo', path); },
    goback: function () { history.back(); },
    bindMobile: function (result) { document.getElementById('result').textContent = result === 'success' ? '手机已绑定' : '未绑定手机'; },
    Topic: {
        setFollow: function (ok, msg) { document.getElementById('follow').textContent = ok === 'true' ? '已关注' : msg; },
        setUnfollow: function (ok, msg) { document.getElementById('follow').textContent = ok === 'true' ? '关注' : msg; }
    }
};
function submitForm(superOrder) {
    var fields = {};
    var inputs = document.querySelectorAll('[data-field]');
    for (var i = 0; i < inputs.length; i++) { fields[inputs[i].getAttribute('data-field')] = inputs[i].value; }
    var photo = document.getElementById('photo');
    if (photo && photo.getAttribute('data-path')) { fields.parkImgs0 = photo.getAttribute('data-path'); }
    if (superOrder) { window.native.submitSuper(JSON.stringify(fields)); } else { window.native.submit(JSON.stringify(fields)); }
}
window.onload = function () { if (window.app) { window.app.pageLoaded(); } };
